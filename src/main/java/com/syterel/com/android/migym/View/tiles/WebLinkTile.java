/*
 * Displays a web link as a title plus one of three image slots: a bundled bleed image, a scaled
 * image, or a full image. The scaled and full slots can also be loaded from a URL through Picasso.
 * The constructor hands the tile to the data listener through tileRequestsUpdate. The update
 * method picks a slot from which of the label and URL are present and has a separate path for
 * Instagram links. The bleed, scaled and full setters each show their own slot and hide the other
 * two.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;
import com.squareup.picasso.Picasso;

public class WebLinkTile extends AbstractTile {

    private ImageView bleedImage;
    private ImageView scaledImage;
    private ImageView fullImage;
    private ImageView instagramImage;
    /**
     * Protected so subclasses can hide or restyle the title after construction.
     */
    protected TextView title;

    public WebLinkTile(Context context) {
        super(context, R.layout.tile_weblink);

        bleedImage = (ImageView) findViewById(R.id.tile_weblink_bleedimage);
        scaledImage = (ImageView) findViewById(R.id.tile_weblink_scaledimage);
        fullImage = (ImageView) findViewById(R.id.tile_weblink_fullimage);
        instagramImage = (ImageView) findViewById(R.id.tile_instagram_weblink);
        title = (TextView) findViewById(R.id.tile_weblink_title);
        title.setTextColor(textColor);

        dataListener.tileRequestsUpdate(this);

    }

    /**
     * With isInstagram set, imageUrl is ignored: a label gives a titled, scaled Instagram icon,
     * and no label puts the icon in the Instagram image view. Otherwise a URL alone gives the full
     * image with an empty title, a label alone gives the bleed image, both give a scaled image
     * loaded from the URL, and neither gives the bleed image with the title left as it was.
     */
    public void update(String tileLabel, String imageUrl, boolean isInstagram) {
        // TODO: is this the way to do it or should we use enums to indicate the EXACT case we are using here?

        if(isInstagram) {

            if (tileLabel != null) {
                title.setText(tileLabel);
                setScaledImage(R.drawable.instagram_icon);
            }
            else{
                setInstagramFullImage(R.drawable.instagram_icon);
            }
        }
        else {

        if (tileLabel == null && imageUrl != null) {
            // Blanking the title keeps text from an earlier update from remaining above the full
            // image.
            title.setText("");
            setFullImage(imageUrl);
        } else if (tileLabel != null && imageUrl == null) {
            title.setText(tileLabel);

            setBleedImage(R.drawable.weblink);

        } else if (tileLabel != null && imageUrl != null) {

            title.setText(tileLabel);
            setScaledImage(imageUrl);
        } else if(tileLabel == null && imageUrl == null){
            //no image link so it's just the bleed image
            setBleedImage(R.drawable.weblink);
        }
       }
    }

    protected void setBleedImage(int imageResource) {
        bleedImage.setVisibility(View.VISIBLE);
        bleedImage.setImageResource(imageResource);
        fullImage.setVisibility(View.GONE);
        scaledImage.setVisibility(View.GONE);
        fullImage.setVisibility(View.GONE);
    }

    protected void setScaledImage(int imageResource) {
        scaledImage.setVisibility(View.VISIBLE);
        scaledImage.setImageResource(imageResource);
        fullImage.setVisibility(View.GONE);
        bleedImage.setVisibility(View.GONE);
        fullImage.setVisibility(View.GONE);
    }

    protected void setScaledImage(String imageUrl) {
        scaledImage.setVisibility(View.VISIBLE);
        // Picasso loads the URL asynchronously, so the image appears later while the visibility
        // changes take effect at once.
        Picasso.with(getContext()).load(imageUrl).into(scaledImage);
        fullImage.setVisibility(View.GONE);
        bleedImage.setVisibility(View.GONE);
        fullImage.setVisibility(View.GONE);

    }

    /**
     * Only the scaled and bleed slots are hidden here; the title keeps its current visibility.
     */
    protected void setFullImage(String imageUrl) {
        fullImage.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).load(imageUrl).into(fullImage);
        scaledImage.setVisibility(View.GONE);
        bleedImage.setVisibility(View.GONE);

    }

    /**
     * Hides the title and all three slots and sets the icon on the separate Instagram image view,
     * whose visibility this method does not change.
     */
    protected void setInstagramFullImage(int imageResource) {
        title.setVisibility(View.GONE);
        fullImage.setVisibility(View.VISIBLE);
        instagramImage.setImageResource(imageResource);
        fullImage.setVisibility(View.GONE);
        scaledImage.setVisibility(View.GONE);
        bleedImage.setVisibility(View.GONE);

    }

    @Override
    public TileType getType() {
        return TileType.WebLink;
    }

    /**
     * No periodic refresh; content is set through update instead.
     */
    @Override
    public void startTimer() {
    }

}
