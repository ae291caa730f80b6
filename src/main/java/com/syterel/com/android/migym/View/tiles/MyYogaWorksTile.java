/*
 * A web link tile that hides its title, shows a fixed bundled image in the scaled slot and reports
 * its own TileType.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.view.View;

import com.syterel.com.migym.tilton.R;

public class MyYogaWorksTile extends WebLinkTile {

    public MyYogaWorksTile(Context context) {
        super(context);
        title.setVisibility(View.GONE);
        setScaledImage(R.drawable.my_yoga_works);

    }

    @Override
    public TileType getType() {
        return TileType.MyYogaWorks;
    }

}
