/*
 * Shown when a booking reply says payment is required. It displays the event name and a
 * description in which the chain name, or the app name when none is set, fills the "{1}"
 * placeholder. Go to website opens a dialog carrying the selected event's reservation URL. Cancel
 * returns to the schedules activity through the parent helper.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.tilton.R;

/**
 *Page displaying string message that need to purchase the class before booking. 
 *
 */
public class MindbodyPurchaseMessageFragment extends MindbodyParentFragment {
	
	private TextView textEventName;
	private String eventName;
	
	private Button btnGoToWebsite, btnCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		super.init();
	}
	
	/**
	 * The event name is held only in this field and is not stored in the fragment arguments.
	 */
	public MindbodyPurchaseMessageFragment(String eventName) {
		this.eventName = eventName;
	}
	
	/**
	 * Leaves eventName null.
	 */
	public MindbodyPurchaseMessageFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = null;
		// Without a container no view is returned, so onViewCreated is not called.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.activity_mindbody_purchase_message_activity, container, false);
		
		view.findViewById(R.id.mindbody_purchase_message_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		return view;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnGoToWebsite = (Button) view.findViewById(R.id.btn_mindbody_purchase_message_website);
		btnCancel = (Button) view.findViewById(R.id.btn_mindbody_purchase_message_cancel);
		textEventName = (TextView)view.findViewById(R.id.text_mindbody_purchase_message_class_name);
		textEventName.setText(eventName);
		
		TextView textDescOne = (TextView) view.findViewById(R.id.text_mindbody_purchase_message_desc_one);
		textDescOne.setTextColor(appTextColor);
		String gymName = gymConfig.getChain_name();
		// An empty or null chain name falls back to the app_name string resource.
		if (TextUtils.isEmpty(gymName)) {
			gymName = getResources().getString(com.dm.zbar.android.scanner.R.string.app_name);
		}
		
		// String.replace substitutes every literal "{1}" in the template, not only the first.
		String descOne = getResources().getString(
				R.string.mindbody_purchase_message_desc_one).replace("{1}",
				gymName);
		
		textDescOne.setText(descOne);
		textEventName.setTextColor(appTextColor);
		
		Utilities.setButtonBackground(btnCancel, getActivity());
		setOnClickListener();
	}
	
	private void setOnClickListener() {
		
		btnGoToWebsite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToReservationWebsite();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toScheduleScreen();
			}
		});
		
	}
	
	private void goToReservationWebsite() {
		
		// The reservation URL travels to the dialog under the "reserveUrl" argument key, and the
		// dialog is shown with the tag "dialog".
		String url = selectedEvent.getReserve_Class();
		DialogFragment newFragment = MindbodyReserveDialogFragment.newInstance();
		Bundle args = new Bundle();
		args.putString("reserveUrl", url);
		newFragment.setArguments(args);
		newFragment.show(getFragmentManager(), "dialog");
		
	}
	
}
