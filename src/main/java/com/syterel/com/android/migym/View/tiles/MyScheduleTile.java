/*
 * Shows schedule text fetched once at construction and places the clock image by configuration.
 * When the configured cloud database directory matches a constant in GymConstants, the image is
 * centred and fitted to the centre; otherwise it is pinned to the bottom and fitted to the end.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.text.ParseException;

public class MyScheduleTile extends AbstractTile {

    public MyScheduleTile(Context context) throws ParseException {
        super(context, R.layout.tile_myschedule);
        TextView description = (TextView) findViewById(R.id.tile_myschedule_text);
        description.setText(dataListener.primaryStringForTile(getType(), -1));
        description.setTextColor(textColor);

        TextView title = (TextView) findViewById(R.id.tile_myschedule_title);
        title.setTextColor(textColor);

        ImageView clockImage = (ImageView) findViewById(R.id.my_schedule_clock);
        // The existing layout params are changed in place and then set back, so the new rule
        // applies on the next layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clockImage.getLayoutParams();

        // The match ignores case; a null directory makes equalsIgnoreCase return false, so that
        // case takes the bottom-aligned branch.
        if(GymConstants.YOGAWORKS_APP.equalsIgnoreCase(GymConfig.getInstance().getCloud_db_directory())){
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            clockImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            clockImage.setScaleType(ImageView.ScaleType.FIT_END);
        }
        clockImage.setLayoutParams(lp);

    }

    @Override
    public TileType getType() {
        return TileType.MySchedule;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
