/*
 * Shows schedule text fetched once from the data listener at construction, with the title and text
 * in the inherited colour.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

import java.text.ParseException;

public class ScheduleTile extends AbstractTile {

    public ScheduleTile(Context context) {
        super(context, R.layout.tile_schedule);
        TextView description = (TextView) findViewById(R.id.tile_schedule_text);
        try {
            // A ParseException is caught here, so the layout's own text stays in place and
            // construction still succeeds, unlike MotivationTile and MyScheduleTile.
            description.setText(dataListener.primaryStringForTile(getType(), -1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        description.setTextColor(textColor);
        TextView title = (TextView) findViewById(R.id.tile_schedule_title);
        title.setTextColor(textColor);

    }

    @Override
    public TileType getType() {
        return TileType.Schedule;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
