/*
 * Second sign-up step: collects date of birth, weight with its unit and a home club, requires the
 * terms box, then registers the account stored by the first step. onCreate seeds the date fields
 * from today, wires listeners, starts loading clubs, fills the unit spinner and sets the XID
 * preference to an empty string. On submit, registerAPI validates the input, loads the stored
 * UserCredentials, adds the new fields and hands them to a LoginSyncData. Its observer,
 * SignUpHandler, opens the dashboard once notified. clubUuid and measurementUnit are written by
 * the spinner listeners or the club callback and read at submit time.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.models.Club;
import com.syterel.com.android.migym.galaxy.models.UserCredentials;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class SignUpAddParamsActivity extends GalaxyActivity {

  /**
   * Years subtracted from the current year for the picker's opening date, so a current year Y
   * opens at Y-20.
   */
  private static final int DEFAULT_AGE = 20;

  private DatePickerDialog dobPicker;
  private EditText dobEdit;
  private int dayD;
  /**
   * Holds Calendar's 0-based month until a date is picked, then the 1-based month used for
   * display.
   */
  private int monthD;
  private int yearD;
  private String clubUuid;
  private ArrayList<Club> clubs;
  private String measurementUnit;
  private String selectedMeasurement;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    secondTitle = getResources().getString(R.string.title_activity_signup);
    super.init(this);
    GymManager.getInstance(this).setRunningActivity(this);

    final View view =
        getLayoutInflater().inflate(R.layout.galaxy_signup_three, mDrawerLayout, false);

    mDrawerLayout.addView(view, 0);
    final Calendar c = Calendar.getInstance();
    dayD = c.get(Calendar.DAY_OF_MONTH);
    monthD = c.get(Calendar.MONTH);
    yearD = c.get(Calendar.YEAR);
    setupListeners();
    fetchClubList();
    addChoiceOfWeight();
    // Cleared to an empty string each time this screen is created.
    GalaxyPreferences.setXID(getCurrentContext(), "");
  }

  private void setupListeners() {

    Button signUp = (Button) findViewById(R.id.g_signupweight_button_submit);
    signUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        String dob =
            ((EditText) findViewById(R.id.g_signup_dob)).getText().toString();
        String weight =
            ((EditText) findViewById(R.id.g_signup_weight)).getText()
                .toString();
        // Both texts go to registerAPI untrimmed; the date of birth is whatever displayDateOfBirth
        // wrote.
        registerAPI(dob, weight);
      }
    });

    TextView terms = (TextView) findViewById(R.id.g_signup_termstext);
    terms.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(final View v) {
        Intent i = new Intent(SignUpAddParamsActivity.this,
            TermsOfUseActivity.class);
        startActivity(i);
      }
    });

    dobEdit = (EditText) findViewById(R.id.g_signup_dob);

    // dobPicker is assigned further down in this method, before any click can reach this listener.
    dobEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        dobPicker.show();
      }
    });

    // Opens DEFAULT_AGE years before the date held in the fields. The month is still Calendar's
    // 0-based value, which is what DatePickerDialog takes.
    dobPicker =
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(final DatePicker view, final int year,
              final int monthOfYear, final int dayOfMonth) {
            yearD = year;
            // Converted to 1-based for display: picking March gives monthOfYear 2, so monthD is 3
            // and the field shows "03".
            monthD = (monthOfYear + 1);
            dayD = dayOfMonth;
            displayDateOfBirth();
          }
        }, yearD - DEFAULT_AGE, monthD, dayD);
  }

  private void addChoiceOfWeight() {
    Spinner weightChoiceSpinner =
        (Spinner) findViewById(R.id.g_signup_weight_spinner);
    ArrayList<String> weightChoiceList = new ArrayList<String>();
    weightChoiceList.add("kg");
    weightChoiceList.add("lbs");

    ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, weightChoiceList);

    adapter.setDropDownViewResource
        (android.R.layout.simple_spinner_dropdown_item);

    weightChoiceSpinner.setAdapter(adapter);
    weightChoiceSpinner.setOnItemSelectedListener(new WeightOnItemSelectedListener());
    weightChoiceSpinner.setSelection(0);

    // The unit is set directly from the first entry, so measurementUnit is defined before any
    // listener call.
    selectedMeasurement = weightChoiceList.get(0);

    // "M" is metric, "I" is imperial
    if (selectedMeasurement.toString().trim().equalsIgnoreCase("kg")) {
     measurementUnit = "M";
    } else {
      measurementUnit = "I";
    }

  }
  private void registerAPI(final String dob, final String weight) {
    CheckBox termsBox = (CheckBox) findViewById(R.id.g_signup_termsbox);
    // On failure validateInput has already shown a dialog, so nothing is sent.
    if (!validateInput(termsBox.isChecked(), dob, weight)) {
      return;
    } else {
    showProgress();
      // Reads back the account SignUpActivity stored and adds this step's fields to it. The
      // birthday is the MM/DD/YYYY text from the field.
      UserCredentials userCredentials = GalaxyPreferences.getAccount(getCurrentContext());
      userCredentials.setBirthday(dob);
      userCredentials.setWeight(weight);
      userCredentials.setSource("");
      // Null if the club list has not loaded or its request failed, and no club has been selected.
      userCredentials.setHomeClub(clubUuid);
      userCredentials.setMeasurementUnit(measurementUnit);
      registerUserForSignUp(userCredentials);

    }

  }

  private void registerUserForSignUp(final UserCredentials userCredentials) {

    final String loadingMessage =
        getResources().getString(R.string.g_dialog_please_wait);

    final LoginSyncData loginSyncData =
        new LoginSyncData(getCurrentContext(), loadingMessage);

    final SignUpHandler signUpHandler = new SignUpHandler();

    if (loginSyncData.countObservers() > 0) {
      loginSyncData.deleteObserver(signUpHandler);
    }

    loginSyncData.addObserver(signUpHandler);

    // The registration outcome arrives through the observer, where SignUpHandler reacts to it.
    loginSyncData.registerNetPulseData(userCredentials);
  }

  /**
   * Overwrites the stored account with the given credentials.
   */
  protected void saveUserCredentials(final UserCredentials userCredentials) {
    GalaxyPreferences.setAccount(getCurrentContext(), userCredentials);
  }

  public class SignUpHandler implements Observer {

    @Override
    public void update(Observable observable, Object data) {
      // Every notification leads to the dashboard, whatever data it carries.
      toDashBoardFromLogin();
    }

  }

  private void fetchClubList() {
    final Spinner clubSpinner = (Spinner) findViewById(R.id.g_signup_club);
    // Hidden while the list loads; it is shown only when the cloud directory does not match
    // RAC_APP.
    clubSpinner.setVisibility(View.GONE);
    showProgress();
    AccountServices.getListOfClubs(new AsyncCallback() {

      @Override
      public void onError(Integer statusCode, Object errors) {
        hideProgress();
        createAndShowDialog(R.string.g_signup,
            R.string.g_signup_dialog_clubs_fail, null);
      }

      @Override
      public void onCompletion(Object result) {
        hideProgress();
        // The callback result is cast to a list of clubs; the spinner shows each club's toString
        // text.
        clubs = (ArrayList<Club>) result;
        
        
        if(GymConstants.RAC_APP.equalsIgnoreCase(gymConfig.getCloud_db_directory().toString().trim())) {
          // the first club is taken, so the spinner stays hidden
          clubUuid = clubs.get(0).uuid;
        }
        else {
          clubSpinner.setVisibility(View.VISIBLE);
          ArrayAdapter<Club> adapter = new ArrayAdapter<Club>(SignUpAddParamsActivity.this,
              android.R.layout.simple_spinner_item, clubs);

          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

          clubSpinner.setAdapter(adapter);
          clubSpinner.setOnItemSelectedListener(new ClubOnItemSelectedListener());
          clubSpinner.setVisibility(View.VISIBLE);
        }
       
      }
    });
  }

  private class ClubOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
        long id) {
      // Stores the chosen club's uuid, which registerAPI reads at submit.
      clubUuid = ((Club) parent.getItemAtPosition(position)).uuid;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

  }


  private class WeightOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
        long id) {
      selectedMeasurement = (String) parent.getItemAtPosition(position);
      // Any entry other than "kg" (here only "lbs") selects imperial.
      if ("kg".equalsIgnoreCase(selectedMeasurement)) {
        measurementUnit = "M";
      } else {
        measurementUnit = "I";
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

  }


  /**
   * Checks for all of the SIGN UP info present for Gym Login
   * 
   * @return true if info elements are present false if not
   */

  private boolean validateInput(final boolean termsBoxBool, final String dob,
      final String weight) {

    // Checks run in a fixed order: empty weight, empty date, weight format, then the terms box.
    // The first failure shows its dialog and the method returns false. The weight-format message
    // follows the current measurementUnit.
    boolean allInfoPresent = false;
    if (TextUtils.isEmpty(weight)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_weight, null);
    } else if (TextUtils.isEmpty(dob)) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_empty_dob, null);
    } else if (!GalaxyUtils.isValidWeight(weight)) {
      if (measurementUnit.toString().trim().equalsIgnoreCase("M")) {
        createAndShowDialog(R.string.g_signup,
            R.string.g_signup_dialog_format_weight_kg, null);
      } else {
        createAndShowDialog(R.string.g_signup,
            R.string.g_signup_dialog_format_weight_lbs, null);
      }
    } else if (!termsBoxBool) {
      createAndShowDialog(R.string.g_signup,
          R.string.g_signup_dialog_terms_box, null);
    } else {
      allInfoPresent = true;
    }
    return allInfoPresent;
  }

  private void displayDateOfBirth() {
    StringBuilder dateOfBirth = new StringBuilder();
    // Zero-pads month and day to give MM/DD/YYYY, so month 3, day 7 and year Y become "03/07/Y".
    if (monthD < 10) {
      dateOfBirth.append("0");
    }
    dateOfBirth.append(monthD);
    dateOfBirth.append("/");
    if (dayD < 10) {
      dateOfBirth.append("0");
    }
    dateOfBirth.append(dayD);
    dateOfBirth.append("/");
    dateOfBirth.append(yearD);
    dobEdit.setText(dateOfBirth.toString());
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Consumes the back key, so this step cannot return to the first form.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Replaces the stored account with one holding only the stored user name and pass code, dropping
   * any other fields.
   */
  protected void saveUserCredentials() {
    String userName = GalaxyPreferences.getUserName(getCurrentContext());
    String passCode = GalaxyPreferences.getPasscode(getCurrentContext());
    UserCredentials userCredentials = new UserCredentials();
    userCredentials.setPassword(passCode);
    userCredentials.setUserName(userName);
    GalaxyPreferences.setAccount(getCurrentContext(), userCredentials);
  }

}
