/*
 * Shows the logo layout and paints its root RelativeLayout with the brand colour from Utilities;
 * this tile holds no data.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.RelativeLayout;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.tilton.R;

public class LogoTile extends AbstractTile {

    public LogoTile(Context context) {
        super(context, R.layout.tile_logo);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.tile_logo_layout);
        layout.setBackgroundColor(Utilities.brandColor());
    }

    @Override
    public TileType getType() {
        return TileType.Logo;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
