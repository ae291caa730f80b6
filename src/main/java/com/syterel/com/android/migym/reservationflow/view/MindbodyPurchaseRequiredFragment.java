/*
 * Lists the purchase options of a class booking and moves the flow to the confirm step for the
 * chosen item. Android calls onCreate first, which fills the booking and header; then onCreateView
 * inflates the layout, and onViewCreated binds the views and sets up the list. The adapter is
 * handed this fragment, and gotoPurchaseConfirmView is public for it, while a row click on the
 * list itself only logs. The Cancel button hands this fragment to the inherited
 * onCancelButtonPressed.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.adapters.MindbodyPurchaseAdapter;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

/**
 * Shows the purchase options of a class booking and opens the confirm step for a picked item. Its
 * state comes through the two-argument constructor, which keeps it in the arguments too, so a
 * fragment the system recreates with the no-argument one reads it back.
 */
public class MindbodyPurchaseRequiredFragment extends MindbodyParentFragment {

	
	private Button  btnCancel;
	private ListView purchaseClassList;
	private MindbodyBookClass mindbodyBookClass;
	private String classHeader;
	
	public MindbodyPurchaseRequiredFragment(){}
	
	public MindbodyPurchaseRequiredFragment(MindbodyBookClass bookClass, String classHeader){
		this.classHeader = classHeader;
		this.mindbodyBookClass = bookClass;
		Bundle arguments = new Bundle();
		arguments.putSerializable("bookClass", bookClass);
		arguments.putString("classHeader", classHeader);
		setArguments(arguments);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// With the two-argument constructor the fields are already set and this block is skipped.
		// With a system-recreated instance the fields are null, so they are read back from the
		// arguments under the same keys the constructor wrote.
		if (mindbodyBookClass == null && getArguments() != null) {
			mindbodyBookClass = (MindbodyBookClass) getArguments().getSerializable("bookClass");
			classHeader = getArguments().getString("classHeader");
		}
		init();
		// A retained instance keeps its fields across configuration changes, so this onCreate is
		// not run again for it.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no view is built, and Android then does not call
		// onViewCreated.
		if (container == null) {
			return null;
		}
		View view=inflater.inflate(R.layout.activity_mindbody_purchase_required_activity,container,false);
		view.findViewById(R.id.mindbody_purchase_required_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		return view;

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	
		super.onViewCreated(view, savedInstanceState);
		
		btnCancel = (Button) view.findViewById(R.id.btn_purchase_required_cancel);
		purchaseClassList = (ListView) view.findViewById(R.id.list_class_list);
		TextView textSubHeader = (TextView) view.findViewById(R.id.text_purchase_required_sub_header);
		textSubHeader.setText(classHeader);
		
		TextView header = (TextView) view.findViewById(R.id.text_purchase_required_header);
		// appTextColor is inherited from MindbodyParentFragment and is applied to both headers.
		header.setTextColor(appTextColor);
		textSubHeader.setTextColor(appTextColor);
		
		Utilities.setButtonBackground(btnCancel, getActivity());
			
		initViews();
		setOnClickListener();
	}
	
	private void initViews(){
		// Assumes the booking and its item list are set, by the constructor or from the
		// arguments.
		ArrayList<MindbodyPurchaseItems> purchaseItems = mindbodyBookClass.mindbodyPurchaseItems;
		
		MindbodyPurchaseAdapter mindbodyPurchaseAdapter = new MindbodyPurchaseAdapter(purchaseItems, this);
		mindbodyPurchaseAdapter.setInflater(getActivity().getLayoutInflater());
		purchaseClassList.setAdapter(mindbodyPurchaseAdapter);
		
		// Navigation does not happen here; this listener only writes a debug log line.
		purchaseClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				Log.d("OnClick", "Purchase items.");
			}
		});
	}
	
	/**
	 * Uses add rather than replace, so this fragment stays under the confirm fragment. The
	 * back-stack entry lets Back pop the confirm step and show this list again. The same
	 * classHeader is passed on so the next screen shows the same sub header.
	 */
	public void gotoPurchaseConfirmView(MindbodyPurchaseItems mindbodyPurchaseItems)
	{	
		MindbodyConfirmPurchaseFragment purchaseFragment = new MindbodyConfirmPurchaseFragment(mindbodyPurchaseItems, classHeader);
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction1 = fm.beginTransaction();
 		transaction1.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_left_out);
 		transaction1.add(R.id.mindbody_frame, purchaseFragment,"MindbodyConfirmPurchaseFragment");
 		transaction1.addToBackStack("MindbodyConfirmPurchaseFragment").commit();
	}
	
	private void onGoBackKeyPressed(){
		
		onCancelButtonPressed(this);
	}
	
	private void setOnClickListener() {
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onGoBackKeyPressed();
			}
		});
	}
	
}
