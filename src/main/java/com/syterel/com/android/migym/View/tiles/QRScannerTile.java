/*
 * Inflates the QR scanner layout and colours its title with the inherited text colour; nothing is
 * loaded, so startTimer stays empty.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class QRScannerTile extends AbstractTile {

    public QRScannerTile(Context context) {
        super(context, R.layout.tile_qrscanner);
        TextView membership = (TextView) findViewById(R.id.tile_scanner_title);
        membership.setTextColor(textColor);
    }

    @Override
    public TileType getType() {
        return TileType.QRScanner;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
