package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.service.NetworkService;
import com.syterel.com.migym.tilton.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The give-reward tile's screen: the device's reward points and the points still needed for the
 * next reward, from the rewards server.
 */
public class RewardActivity extends BaseSherlockActivity {

	private TextView pointsText;
	private TextView nextRewardText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		secondTitle = selectedGym != null && selectedGym.getShortName() != null ? selectedGym.getShortName() + " "
				+ getString(R.string.reward_title) : getString(R.string.reward_title);
		setTitle();
		gymManager.setRunningActivity(this);
	}

	@Override
	public void activityInitialization() {
		View v = getLayoutInflater().inflate(R.layout.activity_reward, mDrawerLayout, false);
		v.setBackgroundColor(Utilities.getBackgroundColor());
		mDrawerLayout.addView(v, 0);
		pointsText = (TextView) v.findViewById(R.id.reward_points);
		nextRewardText = (TextView) v.findViewById(R.id.reward_next);
		pointsText.setTextColor(appTextColor);
		nextRewardText.setTextColor(appTextColor);
		loadPoints();
	}

	private void loadPoints() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", Utilities.getDeviceId(this)));
		new NetworkService(GymConstants.api + "/" + gymConfig.getCloud_db_directory() + GymConstants.getRewards, this,
				new Observer() {
					@Override
					public void update(Observable observable, Object data) {
						showPoints(String.valueOf(data));
					}
				}, params);
	}

	/** Shows the reply's "points" and "pointsToNextReward", 0 when it has none. */
	void showPoints(String reply) {
		String points = "0";
		String toNext = "0";
		try {
			JSONObject json = new JSONObject(reply);
			points = json.optString("points", "0");
			toNext = json.optString("pointsToNextReward", "0");
		} catch (Exception e) {
			// no points to show
		}
		pointsText.setText(getString(R.string.reward_points).replace("{1}", points));
		nextRewardText.setText(getString(R.string.reward_points_to_next).replace("{1}", toNext));
	}

	@Override
	public void refreshScreen() {
		loadPoints();
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}
}
