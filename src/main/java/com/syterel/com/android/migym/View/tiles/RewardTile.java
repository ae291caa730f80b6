/*
 * Inflates the reward layout and applies the inherited text colour to its title and text views;
 * neither view's text is set in code, and startTimer does nothing.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class RewardTile extends AbstractTile {

    public RewardTile(Context context) {
        super(context, R.layout.tile_reward);
        TextView points = (TextView) findViewById(R.id.tile_reward_title);
        points.setTextColor(textColor);
        TextView content = (TextView) findViewById(R.id.tile_reward_text);
        content.setTextColor(textColor);
    }

    @Override
    public TileType getType() {
        return TileType.Reward;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
