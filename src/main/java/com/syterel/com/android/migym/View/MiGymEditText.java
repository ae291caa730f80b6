/*
 * Text field that shows one of two background drawables according to a validity flag, which
 * callers set directly or by matching the text against a regular expression. Each change reapplies
 * the background and the side padding, and the valid drawable's outline takes the theme text
 * color. It can also show or hide the soft keyboard for itself.
 */
package com.syterel.com.android.migym.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiGymEditText extends EditText {

    private Drawable validDrawable;
    private Drawable invalidDrawable;
    private float sidePadding;
    private boolean valid;

    public MiGymEditText(Context context) {
        super(context);
        setup(context);
    }

    public MiGymEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public MiGymEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public void setValidity(boolean isValid) {
        valid = isValid;
        updateValidity();
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Compiles the regex on each call; an invalid pattern throws PatternSyntaxException.
     */
    public boolean isValidatedByRegexString(String regex) {
        Pattern p = Pattern.compile(regex);
        return isValidatedByPattern(p);
    }

    public boolean isValidatedByPattern(Pattern regex) {
        // matches() needs the whole text to fit, so the pattern "\\d+" rejects "12a", and an empty
        // field fails unless the pattern accepts empty text.
        Matcher m = regex.matcher(this.getText().toString());

        if (m.matches()) {
            valid = true;

        } else {
            valid = false;
        }

        updateValidity();

        return valid;
    }

    public void requestFocusAndKeyboard() {
        // The keyboard is requested only when the view is shown and focus was actually granted.
        if (isShown() && requestFocus()) {
            InputMethodManager imm =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(){
        InputMethodManager imm =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }


    private void setup(Context context) {
        // Fields start valid, so a new field shows the valid background.
        valid = true;
        sidePadding = context.getResources().getDimension(R.dimen.edittext_padding);
        validDrawable = context.getResources().getDrawable(R.drawable.edittext_valid);
        invalidDrawable = context.getResources().getDrawable(R.drawable.edittext_invalid);
        updateValidity();
    }

    private void updateValidity() {

            if (valid) {
            setEditTextBackground(validDrawable);
            setBackground();
        } else {
            setEditTextBackground(invalidDrawable);
        }
        // Reapplied after each background change because a new background drawable can replace the
        // view's padding; vertical padding is always zero.
        setPadding((int) sidePadding, 0, (int) sidePadding, 0);
    }

    private void setEditTextBackground(Drawable imageDrawable){
        // Levels at or above GymConstants.SDK_VERSION_JELLYBEAN use setBackground; older ones use
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= GymConstants.SDK_VERSION_JELLYBEAN) {
            setBackground( imageDrawable );
        } else {
            setBackgroundDrawable( imageDrawable );
        }
    }

    private void setBackground(){

        // The valid drawable must be a layer list whose selectable_kachel_shape layer is a
        // GradientDrawable, or these casts throw ClassCastException. The stroke is 2 pixels wide.
        LayerDrawable layerDrawable = (LayerDrawable)validDrawable;
        GradientDrawable gradientDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.selectable_kachel_shape);
        gradientDrawable.setStroke(2, GymConfig.getInstance().getTheme_text_color());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claims the drawable currently in use as this view's own, so its invalidations redraw the
        // field; any other drawable goes to the default check.
        return (valid && who.equals(validDrawable)) || (!valid && who.equals(invalidDrawable)) || super.verifyDrawable(who);
    }


}
