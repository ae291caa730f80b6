/*
 * A ContactUs tile with a small layout for width 1 and a medium layout for every other width; both
 * layouts share the same title id.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class ContactUsTile extends AbstractTile {
	
	public static ContactUsTile newInstance(Context context,int tileWidth) {
		int resourceId = R.layout.tile_contactus_medium;
		
		switch (tileWidth) {
		case 1:
			resourceId = R.layout.tile_contactus_small;
			break;
		default:
			resourceId = R.layout.tile_contactus_medium;
			break;
		}
		
		return new ContactUsTile(context, resourceId);
	}

	public ContactUsTile(Context context, int resourceId) {
		super(context, resourceId);
		
		// Both cases tint the title the same way; an id other than the two contact layouts, which
		// the public constructor accepts, leaves the title untinted.
		switch(resourceId) {
		case R.layout.tile_contactus_medium:
			((TextView)findViewById(R.id.tile_contactus_title)).setTextColor(textColor);
			break;
		case R.layout.tile_contactus_small:
			((TextView)findViewById(R.id.tile_contactus_title)).setTextColor(textColor);
			break;
		}
	}

	@Override
	public TileType getType() {
		return TileType.ContactUs;
	}

	@Override
	public void startTimer() { }

}
