/*
 * Collects the first sign-up form (email, first and last name, password typed twice), checks it
 * locally, then asks AccountServices whether the email can be used. onCreate inflates the form
 * into the drawer layout, reads the login id passed by the launching intent into chosenXId, and
 * wires the submit button. When the email check succeeds, the entered details plus chosenXId are
 * stored in GalaxyPreferences as the account and as user name and pass code. This screen is then
 * replaced by SignUpAddParamsActivity, which reads that stored account back. The home item and the
 * back key both return to SignUpIdActivity.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.content.Intent;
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
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.models.AccountErrors;
import com.syterel.com.android.migym.galaxy.models.UserCredentials;
import com.syterel.com.migym.tilton.R;

public class SignUpActivity extends GalaxyActivity {

  /**
   * Intent extra key under which the launching screen passes the login id; it is read once in
   * extractArguments.
   */
  protected static final String ARG_CLIENTID = "clientLoginId";
  /**
   * Stays null when the intent has no extras or no value under ARG_CLIENTID; it is then passed on
   * as null for the user name in both saves.
   */
  private String chosenXId = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    secondTitle = getResources().getString(R.string.title_activity_signup);
    super.init(this);
    GymManager.getInstance(this).setRunningActivity(this);

    final View view =
        getLayoutInflater().inflate(R.layout.galaxy_signup, mDrawerLayout, false);

    // Inflated without attaching, then inserted at index 0 so the form comes before the children
    // already in mDrawerLayout.
    mDrawerLayout.addView(view, 0);
    addBackButton();
    extractArguments();
    setupListeners();
  }

  private void addBackButton() {
    // Replaces mDrawerToggle with one that uses Utilities.backButton() as its indicator. As the
    // drawer settles, it switches the action bar title between mTitle and mDrawerTitle and
    // refreshes the options menu.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.backButton(),
        R.string.drawer_open, R.string.drawer_close) {

      /** Called when a drawer has settled in a completely closed state. */
      public void onDrawerClosed(View view) {
        getSupportActionBar().setTitle(mTitle);
        supportInvalidateOptionsMenu();
      }

      /** Called when a drawer has settled in a completely open state. */
      public void onDrawerOpened(View drawerView) {
        getSupportActionBar().setTitle(mDrawerTitle);
        supportInvalidateOptionsMenu();
      }
    };
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean itemSelected = false;
    switch (item.getItemId()) {

      // The home item does not open the drawer; it goes back to the id step, the same as the back
      // key.
      case android.R.id.home:
        toSignUpId();
        itemSelected = true;
        break;

      default:
        itemSelected = super.onOptionsItemSelected(item);
    }
    return itemSelected;
  }

  private void extractArguments() {
    Bundle bundle = getIntent().getExtras();
    // getExtras returns null when the intent carries no extras, which leaves chosenXId null.
    if (bundle != null) {
      chosenXId = bundle.getString(ARG_CLIENTID);
    }
  }

  private void setupListeners() {

    Button signUp = (Button) findViewById(R.id.g_signup_button_submit);
    signUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        String email =
            ((EditText) findViewById(R.id.g_signup_email)).getText().toString();
        String firstname =
            ((EditText) findViewById(R.id.g_signup_first)).getText().toString();
        String lastname =
            ((EditText) findViewById(R.id.g_signup_last)).getText().toString();
        String pass =
            ((EditText) findViewById(R.id.g_signup_passwordone)).getText()
                .toString();
        String passConfirm =
            ((EditText) findViewById(R.id.g_signup_passwordtwo)).getText()
                .toString();
        // Values are passed exactly as typed, without trimming; validateInput and the server check
        // them.
        signUp(email, firstname, lastname, pass, passConfirm);
      }
    });
  }

  private void signUp(final String email, final String firstName,
      final String lastName, final String password,
      final String confirmPassword) {
    // Local checks stop the flow before any network request; each failure has already shown its
    // own dialog.
    if (!validateInput(email, firstName, lastName, password, confirmPassword)) {
      return;
    }
    // onError hides the progress indicator; onCompletion does not and finishes the activity
    // instead.
    showProgress();
    AccountServices.validateEmailId(email, new AsyncCallback() {

      @Override
      public void onError(final Integer statusCode, final Object errors) {
        hideProgress();
        switch (statusCode) {
          // no connection
          case 1:
            displayNoConnection();
            break;

          // bad request
          case 400:
            // For a 400 the errors object must be an AccountErrors, because it is cast before the
            // field codes are inspected.
            AccountErrors returnedErrors = (AccountErrors) errors;
            handleErrors(returnedErrors);
            break;

          default:
            createAndShowDialog(R.string.g_login,
                R.string.g_dialog_generic, null);
            break;
        }
      }

      @Override
      public void onCompletion(final Object result) {

        // Both saves must run before the next screen starts, since SignUpAddParamsActivity builds
        // its registration from the account read back here.
        saveUserCredentials(email, firstName, lastName, password);
        savePassCode(password);
        Intent i = new Intent(SignUpActivity.this,
            SignUpAddParamsActivity.class);
        startActivity(i);
        finish();
      }
    });
  }

  private void savePassCode(final String passCode) {
    GalaxyPreferences.setUserName(getCurrentContext(), chosenXId);
    GalaxyPreferences.setPassCode(getCurrentContext(), passCode);
  }

  private void saveUserCredentials(final String email,
      final String firstName, final String lastName, final String password) {
    UserCredentials userCredentials = new UserCredentials();
    userCredentials.setEmail(email);
    userCredentials.setFirstName(firstName);
    userCredentials.setLastName(lastName);
    userCredentials.setUserName(chosenXId);
    userCredentials.setPassword(password);
    GalaxyPreferences.setAccount(getCurrentContext(), userCredentials);
  }

  /**
   * Checks for all of the SIGN UP info present for Gym Login
   * 
   * @return true if info elements are present false if not
   */

  private boolean validateInput(final String email, final String firstName,
      final String lastName, final String passOne, final String passTwo) {

    // Checks run in a fixed order and stop at the first failure, so only one dialog shows. For
    // example, an empty first name together with mismatched passwords shows only the
    // empty-first-name dialog.
    boolean allInfoPresent = false;
    if (TextUtils.isEmpty(email)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_email, null);
    } else if (TextUtils.isEmpty(firstName)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_first, null);
    } else if (TextUtils.isEmpty(lastName)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_last, null);
      // Check for pass code - plus validate the confirmation code
    } else if (TextUtils.isEmpty(passOne)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_passone, null);
    } else if (TextUtils.isEmpty(passTwo)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_passtwo, null);
    } else if (!passOne.equals(passTwo)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_match_pass, null);
    } else if (!GalaxyUtils.isValidEmail(email)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_format_email, null);
    } else if (!GalaxyUtils.isValidPassword(passOne.toString().trim().length())) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_format_passcode, null);
    }

    else {
      allInfoPresent = true;
    }
    return allInfoPresent;
  }

  /**
   * Shows a dialog only for the first matching field code, checked in this order: duplicate email,
   * then first name, last name and password format, then email format. Codes are compared ignoring
   * case, and null fields are skipped. For example, email and password both "wrongFormat" shows
   * the password dialog.
   */
  private void handleErrors(final AccountErrors errors) {
    AccountSpecificErrors e = errors.errors;

    if (e.email != null && e.email.equalsIgnoreCase("duplicate")) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_dupe_email, null);
    } else if (e.firstname != null
        && e.firstname.equalsIgnoreCase("wrongFormat")) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_format_first, null);
    } else if (e.lastname != null
        && e.lastname.equalsIgnoreCase("wrongFormat")) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_format_last, null);
    } else if (e.password != null
        && e.password.equalsIgnoreCase("wrongFormat")) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_format_pass, null);
    }

    else if (e.email != null && e.email.equalsIgnoreCase("wrongFormat")) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_format_email, null);
    } else {
      // Fallback when no field carries a recognised code.
      createAndShowDialog(R.string.g_signup, R.string.g_dialog_generic,
          null);
    }
  }

  private void toSignUpId() {
    Intent i = new Intent(SignUpActivity.this, SignUpIdActivity.class);
    startActivity(i);
    finish();
    // Replaces the default transition for this switch with the slide-right animations.
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns false for every key and never calls super.onKeyDown; the back key goes to the id
    // step.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      toSignUpId();
    }
    return false;
  }

}
