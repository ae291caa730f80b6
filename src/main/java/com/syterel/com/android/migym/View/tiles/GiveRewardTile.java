/*
 * Shows reward points on the GiveReward tile. The constructor requests data from the listener, and
 * update fills the description from a JSON string.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveRewardTile extends AbstractTile {
	private TextView description;
	
	public GiveRewardTile(Context context) {
		super(context, R.layout.tile_give_reward);
		
		description = (TextView) findViewById(R.id.tile_give_reward_text); 
		description.setTextColor(textColor);
		((TextView)findViewById(R.id.tile_give_reward_title)).setTextColor(textColor);
		dataListener.tileRequestsUpdate(this);
	}

	@Override
	public TileType getType() {
		return TileType.GiveReward;
	}

	@Override
	public void startTimer() {}
	
	/**
	 * Expects the keys points and pointsToNextReward. A missing key or a string that is not JSON
	 * throws JSONException, and an empty value for either key leads to showEmptyView. For points
	 * 40 and pointsToNextReward 10, the template's {1} becomes 40 and its {2} becomes 10.
	 */
	public void update(String json) {
		try {
			JSONObject o = new JSONObject(json);
			String points = o.getString("points");
			String pointsLeft = o.getString("pointsToNextReward");
			if(TextUtils.isEmpty(pointsLeft) || TextUtils.isEmpty(points)) {
				showEmptyView();
			}else {
				description.setText(getResources().getString(R.string.tile_give_reward_description).replace("{1}", points).replace("{2}", pointsLeft));
			}
		} catch (JSONException e) {
			showEmptyView();
			Log.d("Exception Give reward tile Update", ""+e);
		}
	}

    /**
     * Fills both placeholders of the same template with 0.
     */
    private void showEmptyView() {
        description.setText(getResources().getString(R.string.tile_give_reward_description).replace("{1}", "0").replace("{2}", "0"));
    }

}
