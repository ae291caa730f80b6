/*
 * Inflates the member card layout and colours only its title with the inherited text colour;
 * nothing is loaded, so startTimer stays empty.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class MemberCardTile extends AbstractTile {

    public MemberCardTile(Context context) {
        super(context, R.layout.tile_member_card);
        TextView membership = (TextView) findViewById(R.id.tile_card_title);
        membership.setTextColor(textColor);


    }

    @Override
    public TileType getType() {
        return TileType.MemberCard;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
