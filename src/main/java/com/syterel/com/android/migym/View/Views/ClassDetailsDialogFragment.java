/*
 * Shows a non-cancelable dialog with the details of one class Event and actions for it.
 * newInstance packs the event, gym and window size into arguments. onCreate unpacks them and
 * derives the dialog size, onCreateView fills the views, and onResume applies the size. Every
 * button routes through onClick by view id to close, add the event to the calendar, share it, open
 * its more-info page, or reserve. Reserving starts the Mindbody flow when both the configured
 * login and booking types are Mindbody, and otherwise opens the reserve URL in a web dialog.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ClassDetailsDialogFragment extends DialogFragment implements
		View.OnClickListener {

	private static final String	EXTRA_EVENT					= "extraEvent";
	private static final String	EXTRA_GYM					= "extraGym";
	private static final String	EXTRA_WINDOW_WIDTH			= "extraWindowWidth";
	private static final String	EXTRA_WINDOW_HEIGHT			= "extraWindowHeight";

	/**
	 * Size factors against the passed window size; for example, a 1080 × 1920 window gives a 972 ×
	 * 1536 dialog.
	 */
	private static final float	PERCENT_OF_WINDOW_WIDTH		= .9f;
	private static final float	PERCENT_OF_WINDOW_HEIGHT	= .8f;
	private int					screenWidth;
	private int					screenHeight;

	// Variables used to size and measure the dialog
	private int					modalWidth;
	private int					modalHeight;
	private Event				event;
	private Gym					gym;
	/**
	 * Set at the start of setupDataForDialog and read later by setDescription for link colour, so
	 * it must be assigned before the setters run.
	 */
	private int					appTextColor;

	public ClassDetailsDialogFragment() {
	}

	/**
	 * The window size is passed in rather than measured here, and all four values go through the
	 * arguments bundle, so they are restored when the fragment is recreated.
	 */
	public static ClassDetailsDialogFragment newInstance(Event event, Gym gym,
			int windowWidth, int windowHeight) {
		ClassDetailsDialogFragment fragment = new ClassDetailsDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_EVENT, event);
		args.putSerializable(EXTRA_GYM, gym);
		args.putInt(EXTRA_WINDOW_HEIGHT, windowHeight);
		args.putInt(EXTRA_WINDOW_WIDTH, windowWidth);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Drops the system title bar, because the layout has its own title view.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		Bundle args = getArguments();
		event = (Event) args.getSerializable(EXTRA_EVENT);
		gym = (Gym) args.getSerializable(EXTRA_GYM);
		screenWidth = args.getInt(EXTRA_WINDOW_WIDTH);
		screenHeight = args.getInt(EXTRA_WINDOW_HEIGHT);

		// The int cast truncates, so 0.9 × 1081 = 972.9 becomes 972.
		modalWidth = (int) (screenWidth * PERCENT_OF_WINDOW_WIDTH);
		modalHeight = (int) (screenHeight * PERCENT_OF_WINDOW_HEIGHT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_class_details, container,
				false);
		setupDataForDialog(v);
		// The dialog cannot be dismissed by the back key or by touching outside, so it closes only
		// through dismissDialog.
		setCancelable(false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		// The layout's own size is replaced by the stored modal size each time the dialog resumes.
		window.setLayout(modalWidth, modalHeight);
		window.setGravity(Gravity.CENTER);
	}

	private void setupDataForDialog(View v) {
		GymConfig config = GymConfig.getInstance();
		appTextColor = config.getTheme_text_color();
		v.setBackgroundColor(Utilities.getSecondaryColor());

		TextView title = (TextView) v
				.findViewById(R.id.dialog_class_details_title);
		title.setTextColor(appTextColor);

		TextView className = (TextView) v
				.findViewById(R.id.dialog_class_details_classname);
		className.setTextColor(appTextColor);
		setClassName(className);

		TextView instructorName = (TextView) v
				.findViewById(R.id.dialog_class_details_instructorname);
		instructorName.setTextColor(appTextColor);
		setInstructorName(instructorName);

		TextView date = (TextView) v
				.findViewById(R.id.dialog_class_details_classdate);
		date.setTextColor(appTextColor);
		setClassDate(date);

		TextView time = (TextView) v
				.findViewById(R.id.dialog_class_details_classtime);
		time.setTextColor(appTextColor);
		setClassTime(time);

		TextView location = (TextView) v
				.findViewById(R.id.dialog_class_details_classlocation);
		location.setTextColor(appTextColor);
		setClassLocation(location);

		TextView instructorBioTitle = (TextView) v
				.findViewById(R.id.dialog_class_details_biotitle);
		instructorBioTitle.setTextColor(appTextColor);

		TextView instructorBiography = (TextView) v
				.findViewById(R.id.dialog_class_details_bio);
		instructorBiography.setTextColor(appTextColor);
		setBiography(instructorBioTitle, instructorBiography);

		TextView classDescriptionTitle = (TextView) v
				.findViewById(R.id.dialog_class_details_desctitle);
		classDescriptionTitle.setTextColor(appTextColor);

		TextView classDescription = (TextView) v
				.findViewById(R.id.dialog_class_details_desc);
		classDescription.setTextColor(appTextColor);
		setDescription(classDescriptionTitle, classDescription);

		MiGymButton shareButton = (MiGymButton) v
				.findViewById(R.id.dialog_class_details_share_button);
		shareButton.setOnClickListener(this);
		shareButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(),
				appTextColor);

		MiGymButton calendarButton = (MiGymButton) v
				.findViewById(R.id.dialog_class_details_calendar_button);
		calendarButton.setOnClickListener(this);
		calendarButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(),
				appTextColor);

		MiGymButton moreInfoButton = (MiGymButton) v
				.findViewById(R.id.dialog_class_details_moreinfo_button);
		moreInfoButton.setOnClickListener(this);
		moreInfoButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(),
				appTextColor);

		MiGymButton reserveButton = (MiGymButton) v
				.findViewById(R.id.dialog_class_details_reserve_button);
		reserveButton.setOnClickListener(this);
		reserveButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(),
				appTextColor);
		// Runs after the reserve and more-info buttons are wired, and hides whichever has no URL.
		hideButtonsIfNecessary(moreInfoButton, reserveButton);

		MiGymButton close = (MiGymButton) v
				.findViewById(R.id.dialog_class_details_close_button);
		close.setBackgroundAndTextColor(Utilities.getTertiaryColor(),
				appTextColor);
		close.setOnClickListener(this);

		ImageView childcareImage = (ImageView) v
				.findViewById(R.id.childcare_indicator_details);
		TextView childcareIndicatorText = (TextView) v
				.findViewById(R.id.childcare_indicator_text);
		childcareIndicatorText.setTextColor(appTextColor);

		// The childcare icon and its caption are shown or removed together.
		if (event.isChildcareAvailable()) {
			childcareImage.setVisibility(View.VISIBLE);
			childcareIndicatorText.setVisibility(View.VISIBLE);
		} else {
			childcareImage.setVisibility(View.GONE);
			childcareIndicatorText.setVisibility(View.GONE);
		}

	}

	private void setClassDate(TextView date) {
		try {
			// Any failure in formatting the date is logged, and the view keeps its layout text.
			String startDate = Utilities.getHeaderStartDate(
					event.getStartDate(), getActivity());
			// Produces the day name, a comma, then the formatted date, such as "Monday, " followed
			// by the header date.
			date.setText(event.getDayOfWeek() + ", " + startDate);
		}catch(Exception e){
			Crashlytics.log(Log.ERROR, "Exception ClassDetailsDialogFragment setClassDate", e.getMessage());
		}	

	}

	private void setClassTime(TextView time) {
		try {
			// Start and end times are joined by the localised "to" string.
			time.setText(event.getStartTime()
					+ getActivity().getResources().getString(
							R.string.schedule_to) + event.getEndTime());
		}catch(Exception e){
			Crashlytics.log(Log.ERROR, "Exception ClassDetailsDialogFragment setClassTime", e.getMessage());
		}	

	}

	private void setClassLocation(TextView location) {
		// Empty location and class name leave the layout's default text in place, whereas an empty
		// instructor name, biography or description hides its view.
		if (!TextUtils.isEmpty(event.getLocation())) {
			location.setText(event.getLocation());
		}
	}

	private void setInstructorName(TextView instructorName) {
		if (TextUtils.isEmpty(event.getInstructorName())) {
			instructorName.setVisibility(View.GONE);
		} else {
			instructorName.setText(event.getInstructorName());
		}
	}

	private void setClassName(TextView className) {
		if (!TextUtils.isEmpty(event.getClassName())) {
			className.setText(event.getClassName());
		}
	}

	private void setBiography(TextView instructorBioTitle,
			TextView instructorBiography) {
		// The biography and its title are hidden together, so no heading appears without text.
		if (TextUtils.isEmpty(event.getInstructorDescription())) {
			instructorBiography.setVisibility(View.GONE);
			instructorBioTitle.setVisibility(View.GONE);
		} else {
			instructorBiography.setText(event.getInstructorDescription());
		}
	}

	private void setDescription(TextView classDescriptionTitle,
			TextView classDescription) {
		if (TextUtils.isEmpty(event.getClassDescription())) {
			classDescription.setVisibility(View.GONE);
			classDescriptionTitle.setVisibility(View.GONE);
		} else {
			classDescription.setText(event.getClassDescription());
			classDescription.setLinkTextColor(appTextColor);
			// Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in
			// the description clickable, coloured with the app's text colour.
			Linkify.addLinks(classDescription, Linkify.ALL);
		}
	}

	private void hideButtonsIfNecessary(MiGymButton moreInfoButton,
			MiGymButton reserveButton) {

			// Values that contain only whitespace count as empty because of the trim.
			if (TextUtils.isEmpty(event.getReserve_Class().trim()))
				reserveButton.setVisibility(View.GONE);

			if (TextUtils.isEmpty(event.getMore_Info().trim()))
				moreInfoButton.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dialog_class_details_close_button:
			// Close, calendar, more-info and reserve all dismiss the dialog after acting, while
			// share leaves it open.
			dismissDialog();
			break;

		case R.id.dialog_class_details_calendar_button:
			btnAddEventClicked(event);
			dismissDialog();
			break;
		case R.id.dialog_class_details_share_button:
			shareEvent();
			break;
		case R.id.dialog_class_details_moreinfo_button:
			goToWebsite(event.getMore_Info(), event, false);
			dismissDialog();
			break;
		case R.id.dialog_class_details_reserve_button:
			checkAnyLoginFlowExist(event);
			dismissDialog();
			break;
		default:
			break;
		}
	}

	private void dismissDialog() {
		// Dismissal is attempted only while the dialog is showing and the fragment is resumed, and
		// any IllegalArgumentException from dismiss is logged rather than thrown.
		if (getDialog() != null && getDialog().isShowing() && isResumed()) {
			try {
				dismiss();
			} catch (IllegalArgumentException e) {
				Log.e("Test", "Error dismissing");
			}
		}
	}

	private void checkAnyLoginFlowExist(Event event) {
		// login_type = mindbody, booking_type = mindbody => then it is MIndBody
	
		try{
		GymConfig gymConfig = GymConfig.getInstance();
		// Both settings must match MIND_BODY, ignoring case, and any other combination falls back
		// to the reserve URL.
		if (GymConstants.MIND_BODY.equalsIgnoreCase(gymConfig.getLogin_type())
				&& GymConstants.MIND_BODY.equalsIgnoreCase(gymConfig
						.getBooking_type()))
			startMindBodyClassDescView(event);
		else
			goToWebsite(event.getReserve_Class().toString().trim(), event, true);
		}catch(Exception e){
			// Any exception from either branch is logged to Crashlytics and the dialog still
			// closes afterwards.
			Crashlytics.log(Log.ERROR, "Exception ScheduleDetailsDialogFragment checkAnyLoginFlowExist", e.getMessage());
		}
	}

	private void goToWebsite(String url, Event event, boolean isReserve) {
		// Nothing happens when there is no internet connection or the URL is empty. The reserve
		// Flurry event is logged only for the reserve page, when the web dialog is actually shown.
		if (Utilities.internetOn(getActivity()) && !TextUtils.isEmpty(url)) {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			DialogFragment newFragment = WebviewDialogFragment.newInstance();
			Bundle bundle = new Bundle();
			// The web dialog receives the URL, the gym name and the event under the keys "url",
			// "gymName" and "event".
			bundle.putString("url", url);
			bundle.putString("gymName", gym.getName());
			bundle.putSerializable("event", event);
			newFragment.setArguments(bundle);
			newFragment.show(fragmentManager, "dialog");
			if (isReserve) {
				reserveFlurryData(event);
			}
		}
	}

	public void btnAddEventClicked(Event event) {
		// The calendar event is logged to Flurry after addToCalendar returns, with "Class Details"
		// as its source.
		CalenderEvents calEve = new CalenderEvents(getActivity());
		calEve.addToCalendar(event);
		calendarFlurryData(event);
	}

	private void startMindBodyClassDescView(Event event) {
		// The event is stored on the GymManager instance before MindbodyBaseActivity starts, and
		// the host activity is then finished, with the slide-left transition applied.
		GymManager.getInstance(getActivity()).setSelectedEvent(event);
		Intent loginIntent = new Intent(getActivity(),
				MindbodyBaseActivity.class);
		getActivity().startActivity(loginIntent);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}

	private void shareEvent() {
		String url = gym.getWebsiteUrl();
		// Placeholders {1} to {5} in the format string are replaced by class name, start time,
		// start date, gym name and gym website, in that order.
		String msg = getString(R.string.dialog_class_details_share_format);
		msg = msg.replace("{1}", event.getClassName());
		msg = msg.replace("{2}", event.getStartTime());
		msg = msg.replace("{3}", event.getStartDate());
		msg = msg.replace("{4}", gym.getName());
		msg = msg.replace("{5}", url);

		// The message is handed on only when the host is a SchedulesActivity; under any other
		// host, share does nothing.
		if (getActivity() instanceof SchedulesActivity) {
			((SchedulesActivity) getActivity()).shareMessage(msg);
		}
	}
	private void reserveFlurryData(Event event)
	{
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("ClassName",event.getClassName() );
		// Logged only from goToWebsite when a reserve page is actually shown, carrying just the
		// class name.
		FlurryAgent.logEvent("Reserve class", articleParams);	
	}
	private void calendarFlurryData(Event event)
	{
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("ClassName",event.getClassName() );
		articleParams.put("from", "Class Details");
		FlurryAgent.logEvent("Add to calendar", articleParams);	
	}
	
}
