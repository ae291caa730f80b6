/*
 * A BookIt tile that inflates tile_bookit and tints its title with the theme text color, which the
 * base constructor loads first.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class BookItTile extends AbstractTile {

	public BookItTile(Context context) {
		super(context, R.layout.tile_bookit);
		
		((TextView)findViewById(R.id.tile_bookit_title)).setTextColor(textColor);
	}

	@Override
	public TileType getType() {
		return TileType.BookIt;
	}

	@Override
	public void startTimer() { }
}
