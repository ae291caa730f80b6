/*
 * A Feedback tile that inflates tile_feedback, tints its title with the theme text color and does
 * nothing when its timer is started.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class FeedbackTile extends AbstractTile {

	public FeedbackTile(Context context) {
		super(context, R.layout.tile_feedback);
		
		((TextView)findViewById(R.id.tile_feedback_title)).setTextColor(textColor);
	}

	@Override
	public TileType getType() {
		return TileType.Feedback;
	}

	@Override
	public void startTimer() { }

}
