/*
 * Shows the sign-in form for the booking flow, with username, password and a location spinner
 * filled from every gym the GymManager knows. A login tap validates the trimmed fields and calls
 * the login service for the gym chosen in the spinner. On a successful reply it stores the
 * favorite gym id, books the selected event under the returned remote user id, and records that id
 * for the gym. One MindbodyLoginHandler observes both the login and the booking services. It tells
 * their replies apart by the static GymConstants.key, which is set just before each call. The
 * booking reply leads to the success screen, the purchase-message screen or an alert.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.adapters.MindbodySpinnerAdapter;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyUserDeatils;
import com.syterel.com.android.migym.reservationflow.service.MindbodyBookClassService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyLoginService;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Show Signin page. Validate username and password
 */

public class MindbodyLoginFragment extends MindbodyParentFragment {

	private EditText edtPassword, edtUserName;
	private Button btnMindBodyLogin, btnMindBodyCancel, btnSignUp;
	private TextView textChangepassword;
	private Spinner locationSpinner;
	private Gym spinnerGym;
	private MindbodySpinnerAdapter locationSpinnerAdapter;
	private ArrayList<Gym> gymList;
	private MindbodyLoginHandler mindbodyLoginHandler;
	/**
	 * Tag values written to the shared GymConstants.key so the single handler can tell whether a
	 * reply belongs to the login or the booking call.
	 */
	private static String LOGIN = "login", BOOK_CLASS = "bookClass";
	private String classHeader;

	/**
	 * The header is passed on to the success or purchase-message screen once booking finishes.
	 */
	public MindbodyLoginFragment(String classHeader) {
		this.classHeader = classHeader;
	}

	/**
	 * Leaves classHeader null.
	 */
	public MindbodyLoginFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields, such as classHeader and spinnerGym, across
		// configuration changes.
		setRetainInstance(true);
		// Loads selectedGym, selectedEvent and appTextColor. onViewCreated and bookClass read
		// these, so this has to run before either of them.
		super.init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		// Without a container no view is returned, so the framework does not call onViewCreated
		// and no fields are bound.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.activity_mindbody_login_activity,
				container, false);
		view.findViewById(R.id.mindbody_login_top_layout).setBackgroundColor(
				Utilities.getBackgroundColor());
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		btnMindBodyLogin = (Button) view
				.findViewById(R.id.btn_mindbody_login_login);
		btnMindBodyCancel = (Button) view
				.findViewById(R.id.btn_mindbody_login_cancel);
		textChangepassword = (TextView) view
				.findViewById(R.id.text_mindbody_login_change_password);
		edtPassword = (EditText) view
				.findViewById(R.id.edt_mindbody_login_password);
		edtUserName = (EditText) view
				.findViewById(R.id.edt_mindbody_login_username);
		locationSpinner = (Spinner) view
				.findViewById(R.id.mindbody_login_location_spinner);
		btnSignUp = (Button) view.findViewById(R.id.btn_mindbody_login_sign_up);

		Utilities.setButtonBackground(btnMindBodyCancel, getActivity());
		mindbodyLoginHandler = new MindbodyLoginHandler();
		textChangepassword.setTextColor(appTextColor);

		TextView textHeader = (TextView) view
				.findViewById(R.id.text_mindbody_login_header);
		textHeader.setTextColor(appTextColor);
		Utilities.setCustomBorder(edtPassword);
		Utilities.setCustomBorder(edtUserName);
		Utilities.setCustomBorder(locationSpinner);

		// The spinner adapter is set before the listeners, and both run after every view field
		// above is bound.
		addLocationSpinner();
		setOnClickListener();

	}

	private void addLocationSpinner() {

		gymList = (ArrayList<Gym>) GymManager.getInstance(getActivity())
				.getAllGyms();
		// With gyms [A, B] the login defaults to A until the user picks another. With no gyms it
		// falls back to the gym already selected in GymManager.
		if (gymList.size() > 0) {
			spinnerGym = gymList.get(0);
		} else {
			spinnerGym = selectedGym;
		}

		locationSpinnerAdapter = new MindbodySpinnerAdapter(getActivity(),
				android.R.layout.simple_spinner_item, gymList);
		locationSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSpinnerAdapter.setInflater(getActivity().getLayoutInflater());
		locationSpinner.setAdapter(locationSpinnerAdapter);

	}

	private void setOnClickListener() {

		btnMindBodyLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.hideKeyboardIfVisible(getActivity(), v);
				login();

			}
		});

		textChangepassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.hideKeyboardIfVisible(getActivity(), v);
				gotoResetPasswordView();
			}
		});

		btnMindBodyCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.hideKeyboardIfVisible(getActivity(), v);
				onGoBackKeyPressed();

			}
		});

		locationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes gymList directly because the adapter was built from this
				// same list.
				spinnerGym = gymList.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		btnSignUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

	}

	private void onGoBackKeyPressed() {
		onCancelButtonPressed(this);

	}

	/**
	 * A status matching SUCCESS, ignoring case, saves the favorite id, starts booking and then
	 * records the user id for the gym. Any other status shows an alert whose title is derived from
	 * the status code and whose body is the server message.
	 */
	private void serverResponseLogin(MindbodyUserDeatils mindbodyUserDeatils) {

		if (GymConstants.SUCCESS
				.equalsIgnoreCase(mindbodyUserDeatils.statusCode)) {
			Preferences.setFavoriteGymIDToPreference(getActivity(),
					mindbodyUserDeatils.favoriteResultId);
			bookClass(mindbodyUserDeatils.remoteUserId);
			// The id is stored under the gym the member logged in to, the one chosen in the spinner.
			saveHashmapToFile(spinnerGym.getGymResultId(),
					mindbodyUserDeatils.remoteUserId);
		} else {
			createAlert(Utilities.getErrorMessageTitle(
					mindbodyUserDeatils.statusCode, getActivity()),
					mindbodyUserDeatils.statusMessage);
		}

	}

	/**
	 * Keeps the most recent remote user id in preferences. bookClass calls this before every
	 * booking request.
	 */
	private void saveMindbodyUserId(String remoteUserId) {

		Preferences
				.saveMindbodyUserIdToPreference(getActivity(), remoteUserId);

	}

	/**
	 * Routes the booking reply three ways: SUCCESS goes to the success screen and PAYMENT_REQUIRED
	 * to the purchase-message screen. Anything else gets a title and message pair from Utilities,
	 * shown as error[0] and error[1].
	 */
	private void serverResponseBookClass(MindbodyBookClass bookClass) {

		if (GymConstants.SUCCESS.equalsIgnoreCase(bookClass.statusCode)) {
			goToSuccessView(classHeader);
		} else if (GymConstants.PAYMENT_REQUIRED
				.equalsIgnoreCase(bookClass.statusCode)) {
			goToPurchaseMessageView(classHeader);
		} else {
			String[] error = Utilities.getMindBodyErrorTitle(
					bookClass.statusCode, getActivity());
			createAlert(error[0], error[1]);
		}

	}

	private void login() {

		Log.d("Selected location", spinnerGym.getGymResultId());
		// The key has to be set before the service is called so that the handler treats the next
		// update as a login reply.
		GymConstants.key = LOGIN;
		String userName = edtUserName.getText().toString().trim();
		String password = edtPassword.getText().toString().trim();
		// The login is made against the gym currently chosen in the spinner, not the globally
		// selected gym.
		String resultId = spinnerGym.getGymResultId();

		if (validateInput(userName, password)) {
			MindbodyLoginService loginService = new MindbodyLoginService(
					getActivity());
			// Clearing any existing observers first leaves the shared handler as the only one
			// notified.
			if (loginService.countObservers() > 0) {
				loginService.deleteObservers();
			}
			loginService.addObserver(mindbodyLoginHandler);
			loginService.callMindbodyLoginService(userName, password, resultId);
		}

	}

	private void bookClass(String cmsUserId) {
		saveMindbodyUserId(cmsUserId);
		// Switches the shared key so the handler treats the next update as a booking reply.
		GymConstants.key = BOOK_CLASS;
		MindbodyBookClassService bookClassService = new MindbodyBookClassService(
				getActivity());

		if (bookClassService.countObservers() > 0) {
			bookClassService.deleteObservers();
		}

		bookClassService.addObserver(mindbodyLoginHandler);
		// The user id comes from the login reply and the event from the selection loaded by init.
		bookClassService.bookClass(cmsUserId, selectedEvent.getCmsEventId());

	}

	/**
	 * Both values arrive already trimmed. A username of " bob " becomes "bob" and passes, while a
	 * password of "   " becomes "" and fails. On failure the required-fields alert is shown and
	 * false stops the login call.
	 */
	private boolean validateInput(String userName, String password) {
		boolean allRequiredFieldsSet = false;
		DialogUtils dialogUtils = new DialogUtils(getActivity());

		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(userName)) {
			allRequiredFieldsSet = true;
		} else {
			dialogUtils.createOkAlert(getResources().getString(
					R.string.required_fields_message), getResources()
					.getString(R.string.mem_login_error_invalid_login_header));
			allRequiredFieldsSet = false;
		}

		return allRequiredFieldsSet;
	}

	/**
	 * Shared observer for both services. Only a key equal to LOGIN, ignoring case, is handled as a
	 * login reply, and every other key is cast to a booking reply.
	 */
	public class MindbodyLoginHandler implements Observer {

		@Override
		public void update(Observable observable, Object data) {

			if (LOGIN.equalsIgnoreCase(GymConstants.key)) {
				// The key is cleared before the login reply is handled. On success, bookClass then
				// sets it to BOOK_CLASS for the booking call it starts.
				GymConstants.key = "";
				MindbodyUserDeatils mindbodyUserDeatils = (MindbodyUserDeatils) data;
				serverResponseLogin(mindbodyUserDeatils);
			} else {
				MindbodyBookClass bookClass = (MindbodyBookClass) data;
				serverResponseBookClass(bookClass);
			}

		}

	}

	/**
	 * Adds the reset screen over this one in mindbody_frame, so the login view stays underneath
	 * and Back returns to it through the back-stack entry.
	 */
	private void gotoResetPasswordView() {

		MindbodyResetPasswordFragment passwordFragment = new MindbodyResetPasswordFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, passwordFragment,
				"MindbodyResetPasswordFragment");
		transaction.addToBackStack("MindbodyResetPasswordFragment").commit();

	}

	/**
	 * The per-gym map of user ids is loaded, and a new one is created if none is stored. An entry
	 * is added only for a gym not yet present. With {g1: u1} saved, a later login to g1 as u2
	 * keeps u1, and the whole map is then written back.
	 */
	private void saveHashmapToFile(String gymResultId, String remoteUserId) {

		Map<String, String> userDetails = Utilities.getMap(getActivity());

		if (userDetails == null) {
			userDetails = new HashMap<String, String>();
		}
		if (!userDetails.containsKey(gymResultId)) {
			userDetails.put(gymResultId, remoteUserId);
		}
		Utilities.saveHashmap(getActivity(), userDetails);

	}

}
