/*
 * Builds a YouTube tile in one of two layouts chosen by column span, then colours whichever title
 * and text views that layout contains.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class YoutubeTile extends AbstractTile {

    /**
     * A span of 1 selects the small layout; any other value, such as 2 or 0, keeps the medium one.
     */
    static public YoutubeTile newInstance(Context context, int colSpan) {
        int layout = R.layout.tile_youtube_medium;
        switch (colSpan) {
            case 1:
                layout = R.layout.tile_youtube_small;
                break;
        }
        return new YoutubeTile(context, layout);
    }

    private YoutubeTile(Context context, int layout) {
        super(context, layout);
        // The switch is on the layout id that was passed in, so each branch looks up only views in
        // that layout: the medium layout has a text and a title, and the small layout has only a
        // title.
        switch (layout) {
            case R.layout.tile_youtube_medium:
                TextView text = (TextView) findViewById(R.id.tile_youtube_text);
                text.setTextColor(textColor);
                TextView title = (TextView) findViewById(R.id.tile_youtube_title);
                title.setTextColor(textColor);
                break;

            case R.layout.tile_youtube_small:

                TextView youtubeTitle = (TextView) findViewById(R.id.tile_you_tube_title);
                youtubeTitle.setTextColor(textColor);
                break;

        }
    }

    @Override
    public TileType getType() {
        return TileType.Youtube;
    }

    @Override
    public void startTimer() {
        // no data updating required for this tile
    }

}
