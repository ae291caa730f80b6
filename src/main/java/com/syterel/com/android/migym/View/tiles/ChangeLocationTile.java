/*
 * Builds the ChangeLocation tile and chooses its layout from the configured cloud directory.
 * newInstance picks tile_find_studio for the two yoga apps and tile_change_location for everything
 * else. The private constructor then tints the title that the chosen layout holds, and updateText
 * may replace the studio description. The resource id passed in decides which views are looked up,
 * so both fields stay null for the change-location layout.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

public class ChangeLocationTile extends AbstractTile {
	
	private TextView tileTitle;
	private TextView tileDescription;
	
	public static ChangeLocationTile	newInstance(Context context) {
		int resourceID;
		
		String currentApp = GymConfig.getInstance().getCloud_db_directory();
		if(GymConstants.YOGAWORKS_APP.equalsIgnoreCase(currentApp) || GymConstants.CORE_POWER_YOGA.equalsIgnoreCase(currentApp)) {
			resourceID = R.layout.tile_find_studio;
		} else {
			resourceID = R.layout.tile_change_location;
		}
		
		return new ChangeLocationTile(context, resourceID);
	}

	/**
	 * Private, so every instance comes through newInstance with one of the two layouts; any other
	 * id would match no case and leave both fields null.
	 */
	private ChangeLocationTile(Context context, int resourceID) {
		super(context, resourceID);
		
		switch(resourceID) {
			case R.layout.tile_change_location :
				((TextView)findViewById(R.id.tile_changelocation_title)).setTextColor(textColor);
				break;
			case R.layout.tile_find_studio :
				tileTitle = (TextView)findViewById(R.id.tile_find_studio_title);
				tileTitle.setTextColor(textColor);
				
				tileDescription = (TextView)findViewById(R.id.tile_find_studio_text);
				break;
		}
		updateText(context, resourceID);
	}

	@Override
	public TileType getType() {
		return TileType.ChangeLocation;
	}

	@Override
	public void startTimer() { 
		Log.d("Start Timer", "Start Timer");
	}
	
	/**
	 * Only the core-power directory rewrites the description; the other studio app keeps the text
	 * from the layout, and the change-location layout matches no case.
	 */
	private void updateText(Context context, int resourceID) {
		switch(resourceID) {
		case R.layout.tile_find_studio :
			String currentApp = GymConfig.getInstance().getCloud_db_directory();
			if(GymConstants.CORE_POWER_YOGA.equalsIgnoreCase(currentApp)) {
				tileDescription.setText(context.getString(R.string.tile_find_studio_text));
			}
			break;
		}
	}
}
