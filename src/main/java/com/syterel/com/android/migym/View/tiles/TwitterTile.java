/*
 * Inflates the Twitter layout and colours its title with the inherited text colour; this tile
 * loads no data.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class TwitterTile extends AbstractTile {

    public TwitterTile(Context context) {
        super(context, R.layout.tile_twitter);

        TextView title = (TextView) findViewById(R.id.tile_twitter_title);
        title.setTextColor(textColor);


    }

    @Override
    public TileType getType() {
        return TileType.Twitter;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
