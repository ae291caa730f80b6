/*
 * A PopupWindow that shows the inflated toolbar help layout below an anchor view, with a pointer
 * image above it that lines up with the anchor's center. The constructor inflates the layout and
 * passes it through the overridden setContentView. That method wraps the layout with the pointer
 * in a vertical LinearLayout, colors it from GymConfig and Utilities, hides rows for disabled
 * features and wires the close and remind buttons. isToolTip picks which buttons show and which
 * flag a dismiss records. showAsPointer computes a horizontal offset from the align mode and
 * screen margins, places the pointer for that offset, then shows the popup as a drop-down; a
 * pointer image must be set first, because its drawable's width is read.
 */
package com.syterel.com.android.migym.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.tilton.R;

public class MiGymToolBarPopup extends PopupWindow {
    /**
     * DEFAULT keeps the caller's xoff; CENTER_FIX centers the popup under the anchor; AUTO_OFFSET
     * centers it, then shifts it toward the display's center by half the anchor's off-center rate
     * times the popup width.
     */
    public enum AlignMode {
        DEFAULT,
        CENTER_FIX,
        AUTO_OFFSET
    }

    private LinearLayout mContainer;
    private FrameLayout mContent;
    private ImageView mAnchorImage;
    private AlignMode mAlignMode = AlignMode.DEFAULT;
    /**
     * Pixel gap kept from the display edges by showAsPointer; it stays 0 unless setMarginScreen is
     * called.
     */
    private int mMarginScreen;
    /**
     * Chooses tooltip mode (remind button hidden, dismiss records the toolbar popup as viewed) or
     * schedules mode (extra rows hidden, remind button shown).
     */
    private boolean isToolTip;
    private Context context;
    /**
     * Assigned only inside setContentView; setTitle depends on it, and the constructor has already
     * run setContentView.
     */
    private TextView title;
    GymConfig gymConfig;

    public MiGymToolBarPopup(Context context, int width, int height, boolean isToolTip) {
        super(width, height);

        // WRAP_CONTENT and MATCH_PARENT are negative constants, and showAsPointer does pixel
        // arithmetic with getWidth(), so the width has to be a real size.
        if (width < 0) {
            throw new RuntimeException("You must specify the window width "
                    + "explicitly(do not use WRAP_CONTENT or MATCH_PARENT)!!!");
        }

        // Set before the setContentView call below, because the overridden setContentView reads
        // isToolTip when it picks the visible buttons.
        this.isToolTip = isToolTip;
        this.context = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        mAnchorImage = new ImageView(context);

		// mContainer must exist before the setBackgroundDrawable call below, because the override
		// routes the drawable to it.
		mContent = new FrameLayout(context);
        // The context is cast to Activity here, so this popup can only be built from an Activity.
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout =
                inflater.inflate(R.layout.toolbar_popup,
                        (ViewGroup) ((Activity) context).findViewById(R.id.toolbar_popup_layout));

        // Goes to the override, which needs mContainer and mAnchorImage from the lines above; the
        // window's real content becomes mContainer.
        setContentView(layout);

        // Default: do NOT close popup window while touching outer region
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        // Able to be focused to listen to Back key
        setFocusable(true);
    }


    /**
     * Height defaults to WRAP_CONTENT, but the width still has to be an explicit positive size.
     */
    public MiGymToolBarPopup(Context context, int width, boolean isToolTip) {
        this(context, width, ViewGroup.LayoutParams.WRAP_CONTENT, isToolTip);
        this.context = context;
        this.isToolTip = isToolTip;


    }

    /**
     * Alignment of the anchor image
     */
    public AlignMode getAlignMode() {
        return mAlignMode;
    }

    public void setAlignMode(AlignMode mAlignMode) {
        this.mAlignMode = mAlignMode;
    }

    /**
     * Reads the same field as getAlignMode; setOffsetMode and setAlignMode are interchangeable.
     */
    public AlignMode getOffsetMode() {
        return mAlignMode;
    }

    public void setOffsetMode(AlignMode mAlignMode) {
        this.mAlignMode = mAlignMode;
    }

    public int getMarginScreen() {
        return mMarginScreen;
    }

    public void setMarginScreen(int marginScreen) {
        this.mMarginScreen = marginScreen;
    }

    public void setPointerImageDrawable(Drawable d) {
        mAnchorImage.setImageDrawable(d);
    }

    public void setPointerImageRes(int res) {
        mAnchorImage.setImageResource(res);
        // Tints the pointer with the secondary color that setContentView gives the layout
        // background, so the two match; the drawable and bitmap setters leave it untinted.
        mAnchorImage.setColorFilter(Utilities.getSecondaryColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public void setPointerImageBitmap(Bitmap bitmap) {
        mAnchorImage.setImageBitmap(bitmap);
    }




    @Override
    /**
     * Resets the inner contents of the pop-up window
     */
    public void setContentView(View layout) {
        // A null layout is ignored and the current content is kept.
        if (layout != null) {
            layout.setBackgroundColor(Utilities.getSecondaryColor());
            // Clearing first lets a repeat call replace the content instead of stacking it; the
            // pointer is added first so it sits above the layout.
            mContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mAnchorImage, params);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mContainer.addView(layout, params);

            gymConfig = GymConfig.getInstance();
            int themeTextColor =  gymConfig.getTheme_text_color();

            title = (TextView) layout.findViewById(R.id.popup_tool_title);
            title.setTextColor(themeTextColor);

            // Each of these ids must resolve to a TextView in the layout; a missing one gives null
            // and setTextColor then throws.
            setTextColor((TextView) layout.findViewById(R.id.text_popup_tool_change_location), themeTextColor);
            setTextColor((TextView) layout.findViewById(R.id.text_popup_tool_favorite), themeTextColor);
            setTextColor((TextView) layout.findViewById(R.id.text_popup_tool_home), themeTextColor);
            setTextColor((TextView) layout.findViewById(R.id.text_popup_tool_search), themeTextColor);
            setTextColor((TextView) layout.findViewById(R.id.text_popup_tool_dayselect), themeTextColor);
            setTextColor((TextView) layout.findViewById(R.id.text_popup_tool_free_events), themeTextColor);

            final MiGymButton dismissButton = (MiGymButton) layout.findViewById(R.id.btn_popup_tool_close);
            MiGymButton remindButton = (MiGymButton) layout.findViewById(R.id.btn_popup_tool_remindme);
            // Runs before hideLayouts, so in schedules mode the favorite row is set visible again
            // even when checkChainFeature hid it.
            checkChainFeature(layout);

            if (isToolTip) {
                // In tooltip mode the schedules flag is raised as soon as the content is built,
                // not only when it is dismissed.
                SchedulesActivity.isPopUpShown = true;
                 remindButton.setVisibility(View.GONE);
            } else {
                remindButton.setVisibility(View.VISIBLE);
                hideLayouts(layout);
            }

            dismissButton.setBackgroundColor(Utilities.getTertiaryColor());
            dismissButton.setTextColor(gymConfig.getTheme_text_color());

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tooltip mode records that the toolbar popup was viewed; schedules mode
                    // raises the shared flag before dismissing.
                    if (isToolTip) {
                        Preferences.setDidViewToolBarInfoPopup(context);
                    } else {
                      SchedulesActivity.isPopUpShown = true;
                    }
                    dismiss();
                }
            });

            remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remind button is GONE in tooltip mode, so this branch only stores the
                    // flag for the schedules popup.
                    if (!isToolTip) {
                        Preferences.setDidViewMySchedulesInfoPopup(context);
                    }
                    dismiss();
                }
            });

            super.setContentView(mContainer);
        }
    }

    private void setTextColor(TextView textView, int themeTextColor) {
        textView.setTextColor(themeTextColor);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }


    /**
     * Schedules mode shows the favorite row and hides home, location and search; the day-select
     * and free-events rows keep whatever checkChainFeature set.
     */
    private void hideLayouts(View v) {
        LinearLayout yourListingsLayout =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_home);
        yourListingsLayout.setVisibility(View.GONE);
        LinearLayout locationchange =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_location);
        locationchange.setVisibility(View.GONE);
        LinearLayout filter =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_search);
        filter.setVisibility(View.GONE);
        LinearLayout favoriteList =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_favorite);
        favoriteList.setVisibility(View.VISIBLE);

    }
    /**
     * Hides each row whose toolbar feature is off in GymConfig; it uses the gymConfig field
     * assigned in setContentView, so it only works after that assignment.
     */
    private void checkChainFeature(View v) {
        if (!gymConfig.isToolbar_schedule_home_enabled()) {
            LinearLayout yourListingsLayout =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_home);
            yourListingsLayout.setVisibility(View.GONE);
        }
        if (!gymConfig.isToolbar_change_location_enabled()) {
            LinearLayout locationchange =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_location);
            locationchange.setVisibility(View.GONE);
        }
        if (!gymConfig.isToolbar_filter_enabled()) {
            LinearLayout filter =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_search);
            filter.setVisibility(View.GONE);
        }
        if (!gymConfig.isMyScheduleEnabled()) {
            LinearLayout favoriteList =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_favorite);
            favoriteList.setVisibility(View.GONE);
        }
        if (!gymConfig.isToolbar_day_select_enabled()) {
            LinearLayout dayselect =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_dayselect);
            dayselect.setVisibility(View.GONE);
        }
        if (!gymConfig.isToolbar_free_events_enabled()) {
            LinearLayout freeevents =  (LinearLayout) v.findViewById(R.id.tool_pop_lay_free_events);
            freeevents.setVisibility(View.GONE);
        }

    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The caller's drawable goes to mContainer, the window's content. The window itself always
        // gets an empty ColorDrawable.
        mContainer.setBackgroundDrawable(background);
        super.setBackgroundDrawable(new ColorDrawable());
    }

    public void showAsPointer(View anchor, boolean isToolTip) {
        showAsPointer(anchor, 0, 0, isToolTip);
    }

    public void showAsPointer(View anchor, int yoff, boolean isToolTip) {
        showAsPointer(anchor, 0, yoff, isToolTip);
    }

    /**
     * Example, with a frame from 0 to 1080, anchor x 900 and width 100, popup width 600, margin
     * 20, AUTO_OFFSET: rate is (540-900)/1080 = -0.333, so xoff = -250 + 600*(-0.1667) = -350.
     * That puts right at 1150, more than 1060, so xoff becomes 1060-600-900 = -440 and left
     * becomes 460.
     */
    public void showAsPointer(View anchor, int xoff, int yoff, boolean isToolTip) {
        Rect displayFrame = new Rect();
        // The visible frame leaves out system bars, so the margins below are measured inside the
        // usable area.
        anchor.getWindowVisibleDisplayFrame(displayFrame);

        int displayFrameW = displayFrame.right - displayFrame.left;

        int[] loc = new int[2];
        // The anchor's x position in window coordinates; every offset below is relative to the
        // anchor's left edge.
        anchor.getLocationInWindow(loc);

        if (mAlignMode == AlignMode.AUTO_OFFSET) {
            // fit the window in the screen
            float offCenterRate = (displayFrame.centerX() - loc[0]) / (float) displayFrameW;
            // The division by 2 on the width difference is integer division before the float part
            // is added, and the sum is truncated toward zero.
            xoff = (int) (((anchor.getWidth() - getWidth()) / 2) + getWidth() * (offCenterRate / 2));
        } else if (mAlignMode == AlignMode.CENTER_FIX) {
            // fix at center
            xoff = (anchor.getWidth() - getWidth()) / 2;
        }

        int left = loc[0] + xoff;
        int right = left + getWidth();

        // Pulls the popup left so its right edge sits exactly mMarginScreen from the frame width.
        if (right > displayFrameW - mMarginScreen) {
            // screen's width is not enough
            xoff = (displayFrameW - mMarginScreen) - getWidth() - loc[0];
            left = loc[0] + xoff;
        }

        // This check runs last, on the left edge after the right clamp, so when the popup is wider
        // than the space it keeps the left margin and may run past the right edge.
        if (left < displayFrame.left + mMarginScreen) {
            xoff = (displayFrame.left + mMarginScreen) - loc[0];
        }

        // The pointer padding depends on the final xoff, so it must be set after both clamps and
        // before the window is shown.
        computePointerLocation(anchor, xoff);

        // The drop-down is placed below the anchor and shifted right by xoff and down by yoff.
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * The popup's left edge is at anchor left + xoff, so this padding puts the pointer's center
     * under the anchor's center. In the example above, with a 40-pixel drawable, the padding is
     * (100-40)/2 + 440 = 470 and the pointer center lands at 460+470+20 = 950, the anchor's
     * center.
     */
    private void computePointerLocation(View anchor, int xoff) {
        int aw = anchor.getWidth();

        int dw = mAnchorImage.getDrawable().getIntrinsicWidth();

        mAnchorImage.setPadding(((aw - dw) / 2) - xoff, 0, 0, 0);
    }

    @Override
    @Deprecated
    public void setClippingEnabled(boolean enabled) {
        super.setClippingEnabled(enabled);
    }
}
