/*
 * A FreeTrial tile that inflates tile_freetrial, tints its title with the theme text color and
 * does nothing when its timer is started.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class FreeTrialTile extends AbstractTile {

	public FreeTrialTile(Context context) {
		super(context, R.layout.tile_freetrial);
		
		((TextView)findViewById(R.id.tile_freetrial_title)).setTextColor(textColor);
	}

	@Override
	public TileType getType() {
		return TileType.FreeTrial;
	}

	@Override
	public void startTimer() { }

}
