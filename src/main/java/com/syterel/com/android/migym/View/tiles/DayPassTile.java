/*
 * A DayPass tile that inflates tile_daypass and tints both its title and its body text with the
 * theme text color; it has no timed updates.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class DayPassTile extends AbstractTile {
	
	public DayPassTile(Context context) {
		super(context, R.layout.tile_daypass);
		
		((TextView)findViewById(R.id.tile_travelpass_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.tile_travelpass_text)).setTextColor(textColor); 
	}

	@Override
	public TileType getType() {
		return TileType.DayPass;
	}

	@Override
	public void startTimer() { }
}
