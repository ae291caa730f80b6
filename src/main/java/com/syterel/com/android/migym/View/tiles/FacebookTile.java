/*
 * A Facebook tile that inflates tile_facebook, tints its title with the theme text color and does
 * nothing when its timer is started.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class FacebookTile extends AbstractTile {

	public FacebookTile(Context context) {
		super(context, R.layout.tile_facebook);
		
		((TextView)findViewById(R.id.tile_facebook_title)).setTextColor(textColor);
	}

	@Override
	public TileType getType() {
		return TileType.Facebook;
	}

	@Override
	public void startTimer() {}
}
