/*
 * Builds a tile that shows a caption for three seconds, then hides it and cycles through the home
 * screen images read from GymManager. The constructor turns every stored bitmap into a
 * BitmapDrawable up front, sets the flipper's slide animations and starts a PagerSwipeTask. Only
 * that timer's onFinish adds the drawables to the flipper as ImageView children, so the flipper
 * has no images until the countdown ends.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.HomeScreenImages;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenImageTile extends AbstractTile {
    private TextView viewFlipperText;
    private ViewFlipper viewFlipper;
    /**
     * Milliseconds between flips once flipping starts, so each image stays on screen for five
     * seconds.
     */
    private int FLIP_INTERVAL = 5000;
    private List<BitmapDrawable> homescreenImageDrawables;
    private Context context;
    private Animation.AnimationListener mAnimationListener;
    public HomeScreenImageTile(Context context) {
        super(context, R.layout.tile_homescreen_images);

        this.context = context;
        List<HomeScreenImages> homeScreenImages= GymManager.getInstance(context).readHomeScreenImages();
        homescreenImageDrawables = new ArrayList<>();
        // Each stored image becomes a drawable built with this view's resources; an empty list
        // gives no drawables, so the flipper later starts with no children.
        for (int i = GymConstants.ZERO; i < homeScreenImages.size(); i++) {
           Bitmap bitmap= homeScreenImages.get(i).getHomeScreenImages();
            homescreenImageDrawables.add(new BitmapDrawable(getResources(),bitmap));
        }

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        viewFlipperText = (TextView) findViewById(R.id.text_viewflipper);
        viewFlipperText.setText(getResources().getString(R.string.tile_homescreen_image_text));
        viewFlipperText.setTextColor(textColor);
        // Both animations slide leftward, so the incoming image enters from the same side the
        // outgoing one leaves.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_out));
        viewFlipper.getInAnimation().setAnimationListener(mAnimationListener);



        // Counts down 3000 ms with a tick every 750 ms; the ticks do nothing, so the only effect
        // is onFinish running three seconds after the tile is built.
        PagerSwipeTask pagerSwipeTask = new PagerSwipeTask(3000,750);
        pagerSwipeTask.start();

        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };



    }


    /**
     * Countdown timer that, once finished, fades out the placeholder text
     * and starts flipping through the home screen images.
     */
    class PagerSwipeTask extends CountDownTimer{

        public PagerSwipeTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            viewFlipperText.startAnimation(fadeOut);
            viewFlipperText.setVisibility(View.GONE);
            // Images are added in list order, which is the order the flipper shows them.
            for(int i=0;i<homescreenImageDrawables.size();i++){
                    ImageView imageview=new ImageView(context);
                    imageview.setImageDrawable(homescreenImageDrawables.get(i));
                    viewFlipper.addView(imageview);
            }

            // From here the flipper advances every FLIP_INTERVAL milliseconds over the images just
            // added.
            viewFlipper.setAutoStart(true);
            viewFlipper.setFlipInterval(FLIP_INTERVAL);
            viewFlipper.startFlipping();

        }
    }

    @Override
    public TileType getType() {
        return TileType.HomeScreenImage;
    }

    /**
     * Nothing is refreshed on a schedule here; the constructor's countdown is the only timer this
     * tile uses.
     */
    @Override
    public void startTimer() {

    }
}
