/*
 * Popup window whose background is a filled shape with a triangular pointer rising from its top
 * edge at a chosen fraction of the width. The window is 70% of the screen width and 30% of its
 * height. The constructor computes the same size for the shape, inflates the content, colors the
 * title, message and dismiss button from the theme, and wires the button to close the popup.
 * Title, message and button text are set afterwards through the setters.
 */
package com.syterel.com.android.migym.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.security.InvalidParameterException;

public class MiGymPopup extends PopupWindow {

    /**
     * Example: on a 1080 by 1920 pixel screen the popup is 756 by 576 pixels.
     */
    private static final float DIALOG_WIDTH_PERCENT = 0.7f;
    private static final float DIALOG_HEIGHT_PERCENT = 0.3f;
    private int dialogWidth;
    private int dialogHeight;
    private int screenHeight;
    private int screenWidth;

    /**
     * Pointer height in dp; it is multiplied by the display density, so density 2 gives 40 pixels.
     */
    private float TRIANGLE_NO_DENSITY_HEIGHT = 20.0f;
    private float triangleDensityHeight;


    private MiGymButton dismissButton;
    private TextView title;
    private TextView message;

    public MiGymPopup(Context context, float pointAsWidthPercentage) {
        // Static helpers compute the size because super must run before any instance field is set;
        // they use the same metrics and percentages as the fields below.
        super(getPopupWidth(context), getPopupHeight(context));

        DisplayMetrics m = context.getResources().getDisplayMetrics();
        triangleDensityHeight = TRIANGLE_NO_DENSITY_HEIGHT * m.density;

        screenHeight = m.heightPixels;
        screenWidth = m.widthPixels;
        dialogWidth = (int) (screenWidth * DIALOG_WIDTH_PERCENT);
        dialogHeight = (int) (screenHeight * DIALOG_HEIGHT_PERCENT);

        // The context must be an Activity for its layout inflater, or this cast throws
        // ClassCastException.
        View contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_migym_popup, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A point fraction outside 0 to 1 makes getPopupDrawable throw
            // InvalidParameterException, so construction fails.
            contentView.setBackground(getPopupDrawable(pointAsWidthPercentage));
        } else {
            contentView.setBackgroundDrawable(getPopupDrawable(pointAsWidthPercentage));
        }

        GymConfig config = GymConfig.getInstance();
        title = (TextView) contentView.findViewById(R.id.popup_title);
        title.setTextColor(config.getTheme_text_color());
        message = (TextView) contentView.findViewById(R.id.popup_message);
        message.setTextColor(config.getTheme_text_color());

        dismissButton = (MiGymButton) contentView.findViewById(R.id.popup_dismiss_button);
        dismissButton.setBackgroundColor(Utilities.getTertiaryColor());
        dismissButton.setTextColor(config.getTheme_text_color());
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public void setDismissText(String buttonText) {
        dismissButton.setText(buttonText);
    }

    private ShapeDrawable getPopupDrawable(float pointAsWidthPercentage) {

        if (pointAsWidthPercentage < 0 || pointAsWidthPercentage > 1) {
            throw new InvalidParameterException("Must define point position between 0.0 and 1.0!");
        }

        // The path's reference size equals the drawable's intrinsic size, so path coordinates map
        // one to one onto pixels.
        ShapeDrawable sd = new ShapeDrawable(new PathShape(createShapePath(pointAsWidthPercentage), dialogWidth, dialogHeight));
        sd.setIntrinsicHeight(dialogHeight);
        sd.setIntrinsicWidth(dialogWidth);
        sd.getPaint().setColor(Utilities.getSecondaryColor());
        sd.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        return sd;
    }

    private Path createShapePath(float pointedPosition) {

        float width = dialogWidth;
        float height = dialogHeight;

        // The pointer's base is as wide as the pointer is tall and is split by the same fraction
        // as its tip, so the base never passes either edge: at 0 the tip sits on the left edge, at
        // 1 on the right.
        float leftHalfTriangleWidth = pointedPosition * triangleDensityHeight;
        float rightHalfTriangleWidth = triangleDensityHeight - leftHalfTriangleWidth;
        // Example: width 756, pointer 40 and fraction 0.5 put the tip at x 378 and the base from
        // 358 to 398.
        float xTrianglePosition = pointedPosition * width;

        Path p = new Path();
        // The body starts at the pointer's height, so the top triangleDensityHeight pixels hold
        // only the pointer.
        p.moveTo(0, triangleDensityHeight);
        p.lineTo(xTrianglePosition - leftHalfTriangleWidth, triangleDensityHeight);
        p.lineTo(xTrianglePosition, 0);
        p.lineTo(xTrianglePosition + rightHalfTriangleWidth, triangleDensityHeight);
        p.lineTo(width, triangleDensityHeight);
        p.lineTo(width, height);
        p.lineTo(0, height);

        return p;
    }

    private static int getPopupWidth(Context c) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        return (int) (m.widthPixels * DIALOG_WIDTH_PERCENT);
    }

    private static int getPopupHeight(Context c) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        return (int) (m.heightPixels * DIALOG_HEIGHT_PERCENT);
    }

}
