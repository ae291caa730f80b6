/*
 * Inflates the reciprocal pass layout and applies the inherited text colour to both its title and
 * its content view; neither text is set in code, so both show whatever the layout holds.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class ReciprocalPassTile extends AbstractTile {

    public ReciprocalPassTile(Context context) {
        super(context, R.layout.tile_reciprocalpass);
        TextView membership = (TextView) findViewById(R.id.tile_reciprocalpass_title);
        membership.setTextColor(textColor);
        TextView content = (TextView) findViewById(R.id.tile_reciprocalpass_content);
        content.setTextColor(textColor);
    }

    @Override
    public TileType getType() {
        return TileType.ReciprocalPass;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
