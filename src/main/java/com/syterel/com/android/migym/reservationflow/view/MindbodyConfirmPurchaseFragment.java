/*
 * Shows the price summary for a class purchase and, after a book-class response, moves on to the
 * purchase-complete screen. The two-argument constructor stores the purchase items and header
 * text. onCreateView inflates the layout, and onViewCreated binds the views, wires the buttons and
 * then fills them through initViews, so those fields must be set before the view is created. A
 * response delivered to BookClassHandler calls serverResponse, which pushes
 * MindbodyPurchaseCompleteFragment into the shared frame.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;
import com.syterel.com.migym.tilton.R;

import java.util.Observable;
import java.util.Observer;

/**
 * MindbodyConfirmPurchaseFragment gives the price details of the purchase.
 * The Complete purchase button currently cancels this view.
 *
 */
public class MindbodyConfirmPurchaseFragment extends MindbodyParentFragment {

	private Button goBack;
	private Button completePurchaseBtn;
	private TextView className;
	private TextView price;
	private TextView subtotal;
	private TextView tax;
	private TextView total;
	/**
	 * Set only by the two-argument constructor; initViews reads its itemName and price, so it must
	 * be non-null by the time onViewCreated runs.
	 */
	private MindbodyPurchaseItems mindbodyPurchaseItems;
	private TextView classNameHeader;
	private String classHeader;
	
	/**
	 * Android recreates fragments through this no-argument constructor, which leaves
	 * mindbodyPurchaseItems and classHeader null.
	 */
	public MindbodyConfirmPurchaseFragment() {
		//Android Default constructor
	}
	
	/**
	 * @param mindbodyPurchaseItems that contains details of the class price.
	 * @param classHeader will contains the class name object.
	 */
	public MindbodyConfirmPurchaseFragment(MindbodyPurchaseItems mindbodyPurchaseItems, String classHeader) {
		this.mindbodyPurchaseItems = mindbodyPurchaseItems;
		this.classHeader = classHeader;
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Retaining the instance keeps mindbodyPurchaseItems and classHeader across configuration
		// changes, since they live only in fields and not in the fragment's arguments.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View view = null;		
		// Without a container no view is returned, so onViewCreated is not called and none of the
		// view fields are bound.
		if(container == null) {
			return null;
		}
		
		view = inflater.inflate(R.layout.activity_purchase_confirm_activity, container, false);
		view.findViewById(R.id.mindbody_purchase_confirm_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
				
		goBack = (Button) view.findViewById(R.id.btn_purchase_confirm_back);
		completePurchaseBtn = (Button) view.findViewById(R.id.btn_purchase_confirm_compltet_puchase);
		className = (TextView) view.findViewById(R.id.text_purchase_confirm_class_name);
		price = (TextView) view.findViewById(R.id.text_purchase_confirm_price);
		subtotal = (TextView) view.findViewById(R.id.text_purchase_sub_total);
		tax = (TextView) view.findViewById(R.id.text_text_purchase_tax);
		total = (TextView) view.findViewById(R.id.text_text_purchase_grant_total);
		classNameHeader= (TextView) view.findViewById(R.id.text_purchase_confirm_sub_header);
		classNameHeader.setText(classHeader);
		classNameHeader.setTextColor(appTextColor);
		((TextView) view.findViewById(R.id.text_purchase_confirm_header)).setTextColor(appTextColor);
		
		Utilities.setButtonBackground(goBack, getActivity());
		setOnClickListener();
		initViews();
	}
	
	/**
	 * This method will display the details of the class price.
	 */
	private void initViews(){
		className.setTextColor(appTextColor);
		price.setTextColor(appTextColor);
		subtotal.setTextColor(appTextColor);
		tax.setTextColor(appTextColor);
		total.setTextColor(appTextColor);
		
		className.setText(mindbodyPurchaseItems.itemName);
		
		// The price string is shown as received, with a dollar sign in front; the subtotal repeats
		// the same value.
		price.setText("$" +  mindbodyPurchaseItems.price);
		subtotal.setText("$" +  mindbodyPurchaseItems.price);
		tax.setText("$" + "0.00");
		
		// Parsing throws NumberFormatException for a non-numeric price. Tax is fixed at zero, so
		// the total is the price printed by String.valueOf: "12.5" gives "$12.5" and "10" gives
		// "$10.0", with no padding to two decimals.
		Double priceOfClass = Double.parseDouble(mindbodyPurchaseItems.price);	
		Double taxValue = Double.parseDouble("0.00");
		
		total.setText("$" + String.valueOf(priceOfClass+taxValue));
	}
	
	/**
	 * Sets the On ClickListener for buttons
	 */
	private void setOnClickListener() {
		
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back is not handled yet.
				
			}
		});
		
		completePurchaseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The Complete purchase button goes through onBack, which passes this fragment to
				// onCancelButtonPressed.
				onBack();
			}
		});
	}
	
	private void onBack() {
		onCancelButtonPressed(this);
	}
	
	/**
	 * This method will go to show MindbodyPurchaseCompleteFragment.
	 */
	private void gotoPurchaseCompletedView() {
		MindbodyPurchaseCompleteFragment fragment = new MindbodyPurchaseCompleteFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		// The tag and back-stack name must both be "MindbodyPurchaseCompleteFragment".
		// MindbodyBaseActivity.getActiveFragment looks up the fragment by the top back-stack name,
		// and onBackPressed only logs for this tag instead of removing the fragment. add leaves
		// this fragment underneath in the frame.
		transaction.add(R.id.mindbody_frame, fragment, "MindbodyPurchaseCompleteFragment");	
		transaction.addToBackStack("MindbodyPurchaseCompleteFragment").commit();
	}	
	
	/**
	 * Service response handler for Book Class.
	 * 
	 *
	 */
	class BookClassHandler implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// The cast is unchecked: non-null data of another type throws ClassCastException,
			// while null passes through to serverResponse.
			MindbodyBookClass body = (MindbodyBookClass) data;
			serverResponse(body);
		}
	}
			
	/**
	 * @param body the response of the Book Class service; the purchase completed view is shown.
	 */
	private void serverResponse(MindbodyBookClass body) {
		gotoPurchaseCompletedView();
	}	
}
