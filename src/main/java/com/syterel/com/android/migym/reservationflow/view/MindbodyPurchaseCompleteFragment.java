/*
 * Confirmation screen shown after a booking succeeds. It shows the booked class name in the theme
 * text color. Add to calendar writes the selected event to the device calendar and logs an
 * analytics event with the class name. Done opens the schedules activity and finishes the current
 * one.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Success page. Have option to go back to schedule screen and add class to
 * calendar
 */

public class MindbodyPurchaseCompleteFragment extends MindbodyParentFragment {

	private Button addToCalendar, done;
	private TextView textClassBooked;
	private String className;

	/**
	 * The class name is kept in the arguments too, so a fragment the system recreates with the
	 * no-argument constructor reads it back.
	 */
	public MindbodyPurchaseCompleteFragment(String className) {
		this.className = className;
		Bundle arguments = new Bundle();
		arguments.putString("className", className);
		setArguments(arguments);
	}

	public MindbodyPurchaseCompleteFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null name means the no-argument constructor was used, so the name is read back from
		// the arguments when they exist.
		if (className == null && getArguments() != null) {
			className = getArguments().getString("className");
		}
		setRetainInstance(true);
		// Loads selectedEvent for the calendar entry and appTextColor for the label.
		super.init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.activity_mindbody_purchase_complete_activity,
				container, false);

		v.findViewById(R.id.mindbody_purchase_complete_top_layout)
				.setBackgroundColor(Utilities.getBackgroundColor());
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		done = (Button) view.findViewById(R.id.btn_purchase_complete_done);

		textClassBooked = (TextView) view
				.findViewById(R.id.mindbody_book_success_class_name);
		// The class name is appended straight after the resource text, with no separator added
		// here.
		textClassBooked.setText(getResources().getString(
				R.string.mindbody_book_successfully_booked)
				+ className);
		textClassBooked.setTextColor(appTextColor);

		addToCalendar = (Button) view
				.findViewById(R.id.btn_purchase_complete_add_calendar);
		// Only the Done button gets the themed background.
		Utilities.setButtonBackground(done, getActivity());
		setOnClickListener();

	}

	private void setOnClickListener() {

		addToCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addToCalendar();

			}
		});

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backScheduleScreen();

			}
		});

	}

	private void addToCalendar() {
		CalenderEvents calenderEvents = new CalenderEvents(getActivity());
		// The event comes from the selection loaded by init. The analytics event is logged only
		// after the calendar call returns.
		calenderEvents.addToCalendar(selectedEvent);
		calendarFlurryData(className);
	}

	/**
	 * Logs "Add to calendar" with the class name and a fixed "from" value of "Schedule Screen".
	 */
	public void calendarFlurryData(String className) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("ClassName", className);
		parameters.put("from", "Schedule Screen");
		FlurryAgent.logEvent("Add to calendar", parameters);
	}

	private void backScheduleScreen() {

		Intent i = new Intent(getActivity(), SchedulesActivity.class);
		startActivity(i);
		// Finishing this activity ends the booking flow, so Back from schedules does not return
		// here.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

}
