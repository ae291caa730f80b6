/*
 * Screen where a user asks for a passcode reset by entering an email or ID. onCreate inflates the
 * form into the drawer layout inherited from GalaxyActivity and swaps the drawer toggle for a back
 * icon. It then looks up the views and wires the button, so initViews must run before
 * setUpListeners. A tap trims the input and rejects empty text with a dialog; otherwise it hides
 * the keyboard, shows progress and calls AccountServices.resetPasscode, whose callback shows
 * either a not-found dialog or a success alert. The Up button, the hardware back key and the
 * alert's OK button each lead to toLogin.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.migym.tilton.R;

public class ForgotPasswordActivity extends GalaxyActivity {

    private EditText emailXidEdText;
    private Button resetPasscode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // secondTitle is inherited from GalaxyActivity; this screen reuses the login screen's
        // title string for it.
        secondTitle = getResources().getString( R.string.title_activity_login );
        super.init(this);
        GymManager.getInstance(this).setRunningActivity(this);
        View view = getLayoutInflater().inflate(R.layout.galaxy_forgot_password, mDrawerLayout, false);
        // Inserting at index 0 makes the form the DrawerLayout's first child, the slot
        // DrawerLayout treats as main content rather than as a drawer panel.
        mDrawerLayout.addView(view, 0);
        addBackButton();

        initViews();
        setUpListeners();
    }
    private void addBackButton() {


        // The toggle uses the image from Utilities.backButton in place of the drawer icon. Its
        // open and close overrides switch the action-bar title between mDrawerTitle and mTitle and
        // refresh the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                Utilities.backButton(), /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();
            }
        };
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is the action-bar icon that the toggle draws as a back arrow. It returns
        // to login and consumes the event; every other item goes to GalaxyActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                toLogin();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void initViews() {
        emailXidEdText = (EditText) findViewById(R.id.ed_enter_email);
        resetPasscode = (Button) findViewById(R.id.btnRestPasscrd);
    }

    private void setUpListeners() {
        resetPasscode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text is trimmed here and again in forgotPasscode, so input made only of
                // spaces counts as empty and is never sent.
                if(validateInput(emailXidEdText.getText().toString().trim()))
                forgotPasscode();
            }
        });
    }

    private void forgotPasscode() {
        hideKeyboard(emailXidEdText);
        showProgress();

        // The request is asynchronous, and both callbacks hide the progress shown above before any
        // dialog appears.
        AccountServices.resetPasscode(emailXidEdText.getText().toString().trim(), new AsyncCallback() {

            @Override
            public void onError(Integer statusCode , Object errors) {
                hideProgress();
                // Every error, whatever its statusCode, is reported to the user as an email that
                // was not found.
                createAndShowDialog(R.string.g_login, R.string.g_forgot_password_not_found_email, null);
            }

            @Override
            public void onCompletion(Object obj) {
                hideProgress();
                createSuccessAlert();
            }
        });
    }

    private void createSuccessAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.g_login);
        alertDialog.setMessage(R.string.g_forgot_password);
        // Pressing OK takes the user back to the login screen.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                toLogin();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes to login, but the method returns false for every key, back included, so the event
    // is not marked as consumed here.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
        toLogin();
    }
    return false;
}

    /**
     * Returns false and shows the reset-passcode hint only for empty text; any non-empty value
     * passes, with no format check.
     */
    private boolean validateInput(String xid) {
        boolean isValid = true;
        if (TextUtils.isEmpty(xid)) {
            createAndShowDialog(R.string.g_login, R.string.g_login_dialog_reset_passcode, null);
            isValid = false;
        }
        return isValid;
    }
}
