/*
 * Dialog that previews a promotion image, takes a message, and passes both to the hosting
 * PromotionsActivity for sharing. newInstance packs the promotion and the window size into
 * arguments. onCreate turns that size into a dialog size of 90% of the width and 70% of the
 * height, and onResume applies it to the window. onCreateView fills the layout, scaling the image
 * to the dialog width minus side margins. The title depends on whether the promotion has a social
 * share URL. Cancel only dismisses; Continue shares and then dismisses.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.View.MiGymEditText;
import com.syterel.com.migym.tilton.R;

/**
 * DialogFragment to show a nicely formatted share dialog for promotions
 * 
 */

public class PromotionShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * the promotion to share
     */
    private Promotion promo;

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String EXTRA_PROMOTION = "extraPromotion";

    private static final String EXTRA_WINDOW_WIDTH = "extraWindowWidth";

    private static final String EXTRA_WINDOW_HEIGHT = "extraWindowHeight";

    /*
     * Promotion share dialog will be a certain percentage of the height and width of the screen
     */
    private static final float PERCENT_OF_WINDOW_HEIGHT = .70f;

    private static final float PERCENT_OF_WINDOW_WIDTH = .90f;

    /**
     * Window size in pixels as passed to newInstance; the dialog size is derived from it.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * Dialog size in pixels: window size times the percentages above, truncated toward zero.
     */
    private int modalWidth;

    private int modalHeight;

    /**
     * Set only when a promotion is present; sharePromotion reads its text.
     */
    private MiGymEditText messageField;

    public static PromotionShareDialogFragment newInstance(Promotion promo, int windowWidth, int windowHeight) {
        PromotionShareDialogFragment f = new PromotionShareDialogFragment();
        Bundle b = new Bundle();
        // Stored with putSerializable, so Promotion must be Serializable.
        b.putSerializable(EXTRA_PROMOTION, promo);
        b.putInt(EXTRA_WINDOW_HEIGHT, windowHeight);
        b.putInt(EXTRA_WINDOW_WIDTH, windowWidth);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // disable the title so it looks like a dialog
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        promo = (Promotion) args.getSerializable(EXTRA_PROMOTION);
        screenWidth = args.getInt(EXTRA_WINDOW_WIDTH);
        screenHeight = args.getInt(EXTRA_WINDOW_HEIGHT);
        // Calculate modal width and height
        modalWidth = (int) (screenWidth * PERCENT_OF_WINDOW_WIDTH);
        // Example: a 1080 x 1920 window gives 972 x 1344 (1080 * 0.9, 1920 * 0.7).
        modalHeight = (int) (screenHeight * PERCENT_OF_WINDOW_HEIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_promotion_share, container, false);
        setupDataForDialog(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(modalWidth, modalHeight);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Setup the dialog with the proper view sizes
     * 
     * @param rootView
     *            the view hierarchy of the dialog to populate
     */
    private void setupDataForDialog(View rootView) {
        // With no promotion nothing is bound, so the buttons have no listeners and the dialog can
        // only be closed by the system.
        if (promo != null) {
            Bitmap bitmap;
            // Prefer the share image, fall back to the promotion image
            if (promo.getPromoShareImage() != null) {
                bitmap = promo.getPromoShareImage();
            } else {
                bitmap = promo.getPromotionsDrawable();
            }

            TextView title = (TextView) rootView.findViewById(R.id.dialog_promotion_share_title);
            messageField = (MiGymEditText) rootView.findViewById(R.id.dialog_promotion_share_field);

            ImageView image = (ImageView) rootView.findViewById(R.id.dialog_promotion_share_image);
            MiGymButton cancelButton = (MiGymButton) rootView.findViewById(R.id.dialog_promotion_share_cancel_button);
            MiGymButton continueButton = (MiGymButton) rootView.findViewById(R.id.dialog_promotion_share_continue_button);

            // Without any image the title text, colors and button listeners are all left unset.
            if (bitmap != null) {
                GymConfig config = GymConfig.getInstance();
                // Set theme colors
                rootView.setBackgroundColor(Utilities.getSecondaryColor());
                title.setTextColor(config.getTheme_text_color());

                // Set the title here
                if (isSocialShareUrlExist(promo)) {
                    title.setText(getResources().getString(R.string.dialog_promotion_refer_title));
                } else {
                    title.setText(getResources().getString(R.string.dialog_promotion_share_title));
                }

                // get the dimensions of the dialog
                int padding = (int) getResources().getDimension(R.dimen.dialog_side_margin);
                // Example: modalWidth 972 and a 24-pixel margin give 924 wide; a 600 x 400 bitmap
                // gives ratio 1.54 and height 616, keeping the aspect ratio.
                int desiredWidth = modalWidth - (2 * padding);
                float ratio = ((float) desiredWidth) / bitmap.getWidth();
                int desiredHeight = (int) (bitmap.getHeight() * ratio);
                // Only the preview is scaled; sharing later uses the original bitmap.
                image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false));

                // setup the onclick listener
                cancelButton.setOnClickListener(this);
                cancelButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), config.getTheme_text_color());
                continueButton.setOnClickListener(this);
                continueButton.setBackgroundAndTextColorIsWhite(config.getBrandColor(), config.isBrandTextColorWhite());
            }
        }
    }

    // Check if a social share url exists for the promotion or not
    private boolean isSocialShareUrlExist(Promotion promotion) {
        // Starts empty so a null promotion reports no URL.
        String strSocialUrl = "";
        if (promotion != null)
            strSocialUrl = promotion.getSocialShareUrl();
        // Treats null, empty, or the literal text "null" (any case) as no URL.
        if (TextUtils.isEmpty(strSocialUrl) || "null".equalsIgnoreCase(strSocialUrl)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
        case R.id.dialog_promotion_share_cancel_button:
            dismiss();
            break;
        case R.id.dialog_promotion_share_continue_button:
            // Shares before dismissing, while the activity and message field are still reachable.
            sharePromotion();
            dismiss();
            break;
        }
    }

    /**
     * Call the parent activity to share the promotion
     */
    private void sharePromotion() {

        // In any other host activity Continue just dismisses without sharing.
        if (getActivity() instanceof PromotionsActivity) {
            // Prefer the share image, fall back to the promotion image
            Bitmap bitmap;
            // Same image choice as the preview, but the full-size bitmap is passed on.
            if (promo.getPromoShareImage() != null) {
                bitmap = promo.getPromoShareImage();
            } else {
                bitmap = promo.getPromotionsDrawable();
            }

            ((PromotionsActivity) getActivity()).sharePromotion(bitmap, messageField.getText().toString());
        }
    }
}
