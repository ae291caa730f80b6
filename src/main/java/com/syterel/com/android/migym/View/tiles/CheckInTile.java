/*
 * A CheckIn tile whose layout follows the tile width given to newInstance, with its title tinted
 * in the theme text color.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class CheckInTile extends AbstractTile {
	
	public static CheckInTile newInstance(Context context,int tileWidth) {
		int resourceId = R.layout.tile_checkin_large;
		
		// Width 1 picks the small layout and 2 the medium one; any other value, including 0 or 3,
		// picks the large one, so the initial assignment is overwritten in every branch.
		switch (tileWidth) {
		case 1:
			resourceId = R.layout.tile_checkin_small;
			break;
		case 2:
			resourceId = R.layout.tile_checkin_medium;
			break;
		default:
			resourceId = R.layout.tile_checkin_large;
			break;
		}
		
		return new CheckInTile(context, resourceId);
	}

	private CheckInTile(Context context, int resourceId) {
		super(context, resourceId);
		
		((TextView)findViewById(R.id.tile_checkin_title)).setTextColor(textColor);
	}

	@Override
	public TileType getType() {
		return TileType.CheckIn;
	}

	@Override
	public void startTimer() { }

}
