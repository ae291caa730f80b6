/*
 * Login screen that takes an ID and a passcode and, once both pass local checks, hands them to
 * LoginSyncData. LoginSyncData signs the user in, syncs their data and then notifies this activity
 * through UpdateHandler, which moves on to the dashboard. onCreate sets up the shared
 * GalaxyActivity layout, adds the login form as the drawer's first child, clears both fields and
 * wires three controls: login, sign-up and forgot-password. Sign-up and forgot-password each start
 * their own activity, finish this one and slide left.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.migym.tilton.R;

import java.util.Observable;
import java.util.Observer;

public class LoginActivity extends GalaxyActivity {

    public static final String ACTIVITY_NAME_TO_START = "activityToStart";
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //makes sure all activities inherit GalaxyActivity have GalaxyActivity set up
        super.init(this);

        secondTitle = getResources().getString( R.string.title_activity_login );
        GymManager.getInstance(this).setRunningActivity(this);
        // The drawer layout is fetched by id so the inflate below has a parent. Because inflate is
        // passed false, the form is attached only by the addView at index 0.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //setup layout
        View view = getLayoutInflater().inflate(R.layout.galaxy_login, mDrawerLayout, false);

        mDrawerLayout.addView(view, 0);
        setupViews();
        setupListeners();
    }

    private void setupViews() {
        usernameEdit = (EditText) findViewById(R.id.g_login_username);
        usernameEdit.setText("");
        passwordEdit = (EditText) findViewById(R.id.g_login_password);
        passwordEdit.setText("");
    }

    private void setupListeners() {
        GalaxyButton login = (GalaxyButton) findViewById(R.id.g_login_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is passed on without trimming; validateInput then checks it.
                login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });
        GalaxyButton signUp = (GalaxyButton) findViewById(R.id.g_login_button_signup);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        RelativeLayout forgotPassword = (RelativeLayout) findViewById(R.id.forgot_pw_layout);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
   }

    private void signUp() {
        // Clears the stored XID before the sign-up screen opens.
        GalaxyPreferences.setXID(getCurrentContext(), "");
        Intent i = new Intent(LoginActivity.this, SignUpIdActivity.class);
        startActivity(i);
        // finish removes login from the back stack. overridePendingTransition must follow
        // startActivity or finish to apply to this transition.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
    private void forgotPassword() {

        Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }


    private void login(String xid, String passcode) {
        Log.d("GALAXY PROVIDER", "" + GymConfig.getInstance().getGalaxyProvider());
        //check for no input filed before sending to next activity
        if (validateInput(xid, passcode)) {
            // The keyboard is hidden only when the input is valid, so it stays open while the user
            // corrects a field.
            hideKeyboard(passwordEdit);
            loginUser( xid , passcode );
        }
    }



    private void loginUser( String xid , String passcode ){

        String loadingMessage = getResources().getString( R.string.g_dialog_please_wait);

        // A new LoginSyncData is built for every attempt, and its constructor prepares a
        // please-wait progress dialog on this context.
        LoginSyncData loginSyncData = new LoginSyncData(getCurrentContext(), loadingMessage);
        UpdateHandler updateHandler = new UpdateHandler();

        if(loginSyncData.countObservers() > 0)
            loginSyncData.deleteObserver(updateHandler);

        // The handler is registered before loginUser starts the request, so the notification sent
        // after the sync reaches it.
        loginSyncData.addObserver(updateHandler);
        loginSyncData.loginUser(xid, passcode);
    }


    /**
     * Runs only after a successful login, once every sync task has ended. Sync errors reach it
     * too, and it ignores the data and goes to the dashboard in every case.
     */
    public class UpdateHandler implements Observer
    {
        @Override
        public void update(Observable observable, Object data) {

            toDashBoardFromLogin();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one dialog shows: empty ID, then
     * an ID failing GalaxyUtils.isValidClientId (same no-user message), then an empty passcode.
     * For example, an empty ID with an empty passcode shows only the no-user dialog.
     */
    private boolean validateInput(String xid, String password) {
        boolean isValid = true;

        if (TextUtils.isEmpty(xid)) {
            createAndShowDialog( R.string.g_login , R.string.g_login_dialog_nouser , null );
            isValid = false;
        } else if (!GalaxyUtils.isValidClientId(xid)) {
            createAndShowDialog( R.string.g_login , R.string.g_login_dialog_nouser , null );
            isValid = false;
        } else if (TextUtils.isEmpty(password)) {
            createAndShowDialog( R.string.g_login , R.string.g_login_dialog_nopw , null );
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }
}
