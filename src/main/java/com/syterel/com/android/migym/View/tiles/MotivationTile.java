/*
 * Shows a motivation message, fetched once from the data listener at construction, with the title
 * and message in the inherited text colour.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

import java.text.ParseException;

public class MotivationTile extends AbstractTile {

    public MotivationTile(Context context) throws ParseException {
        super(context, R.layout.tile_motivation);
        TextView description = (TextView) findViewById(R.id.tile_motivation_text);
        // Asks for iteration -1 for a one-time lookup; a ParseException is not caught, so it
        // escapes the constructor.
        description.setText(dataListener.primaryStringForTile(getType(), -1));
        description.setTextColor(textColor);
        TextView title = (TextView) findViewById(R.id.tile_motivation_title);
        title.setTextColor(textColor);

    }

    @Override
    public TileType getType() {
        return TileType.Motivation;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
