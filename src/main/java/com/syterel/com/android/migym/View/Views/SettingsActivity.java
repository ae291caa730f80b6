/*
 * Settings screen where the user picks which screen the app opens on by default. onCreate sets a
 * title with the gym's short name when one is known and registers the activity with gymManager.
 * activityInitialization inflates the layout into the drawer, applies the configured colours, and
 * fills a spinner with Home, Schedule and, when barcodes are enabled, MemberCard. It preselects
 * the saved choice, or the configured default, and writes each new selection back to preferences.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.adapters.SettingsSpinnerAdapter;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseSherlockActivity {

	private TextView settingsInfoText;
	private TextView defaultScreenText;

	private Spinner defaultScreenSpinner;
	private SettingsSpinnerAdapter settingsSpinnerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.init(SettingsActivity.this);

		/* If Gym to Login is not selected title should have no gym name. */
		if (selectedGym != null && selectedGym.getShortName() != null) {
			// Example: short name "X" gives "X " plus the settings title; without a short name the
			// title is the settings title alone.
			secondTitle = selectedGym.getShortName() + " "
					+ getResources().getString(R.string.slider_settings_title);
		} else {
			secondTitle = getResources().getString(
					R.string.slider_settings_title);
		}

		setTitle();
		gymManager.setRunningActivity(this);

	}

	@Override
	public void activityInitialization() {
		View v = getLayoutInflater().inflate(R.layout.activity_settings,
				mDrawerLayout, false);
		// Index 0 makes the settings view the first child of the drawer layout, the slot
		// DrawerLayout uses for main content.
		mDrawerLayout.addView(v, 0);

		v.findViewById(R.id.settings_top_layout).setBackgroundColor(
				Utilities.getBackgroundColor());

		settingsInfoText = (TextView) findViewById(R.id.text_settings_info);
		/* Spinner settings. */

		defaultScreenSpinner = (Spinner) findViewById(R.id.spinner_default_screen);

		defaultScreenText = (TextView) findViewById(R.id.text_screen_name);

		/* Setting text color based on value set in configuration. */
		settingsInfoText.setTextColor(appTextColor);

		defaultScreenText.setTextColor(appTextColor);
		((TextView) findViewById(R.id.text_defaultscren))
				.setTextColor(appTextColor);
		((LinearLayout) findViewById(R.id.spinner_default_layout))
				.setBackgroundColor(Utilities.getTertiaryColor());
		// The order of this list gives the spinner positions, and its entries are the strings
		// saved as the default screen.
		final List<String> defaultScreenList = new ArrayList<String>();
		defaultScreenList.add(getResources().getString(
				R.string.slider_home_title));
		defaultScreenList.add(getResources().getString(
				R.string.slider_schedule_title));

		if (gymConfig.isBarcode_enabled())
			defaultScreenList.add("MemberCard");

		settingsSpinnerAdapter = new SettingsSpinnerAdapter(
				getCurrentContext(), R.layout.list_item_settings,
				defaultScreenList);
		defaultScreenSpinner.setAdapter(settingsSpinnerAdapter);

		String defScreen = Preferences
				.getDefaultScreenFromPreference(getCurrentContext());
		if (!TextUtils.isEmpty(defScreen)) {
			// A saved value is turned back into a spinner position by
			// Utilities.getDefaultScreenPos.
			defaultScreenSpinner.setSelection(Utilities
					.getDefaultScreenPos(defScreen));
		} else {
			// The configured default gets its first letter upper-cased, so "schedule" becomes
			// "Schedule", before the lookup. A negative position means it was not found, and the
			// first entry is selected instead. An empty configured value would make substring
			// throw.
			defScreen = gymConfig.getDefault_screen();
			defScreen = defScreen.substring(0, 1).toUpperCase()
					+ defScreen.substring(1);
			int spinnerPos = Utilities.getDefaultScreenPos(defScreen);
			if (spinnerPos >= 0) {
				defaultScreenSpinner.setSelection(Utilities
						.getDefaultScreenPos(defScreen));
			} else {
				defaultScreenSpinner.setSelection(0);
			}
		}

		settingsSpinnerAdapter.setInflater(getLayoutInflater());

		defaultScreenSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Stores the entry's display text, not its position, so the saved value must
					// be one of the strings built above.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						/* Saving the default screen based on user choice. */
						Preferences.saveDefaultScreenToPreference(
								getCurrentContext(),
								defaultScreenList.get(position));

						defaultScreenText
								.setText(defaultScreenList.get(position));

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		/* Tapping the layout opens the spinner. */
		((LinearLayout) findViewById(R.id.spinner_default_layout))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Passes a tap on the surrounding layout to the spinner, which opens its
						// dropdown.
						defaultScreenSpinner.performClick();
					}
				});

	}

	@Override
	public void refreshScreen() {

	}
	
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// Pressing back from settings returns to the home screen.
		return true;
	}
}
