package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.android.migym.reservationflow.service.MindbodyBookClassService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyBookingDetailsService;
import com.syterel.com.migym.tilton.R;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * MindBodyClassDetailsFragment will give the details of the selected Class. 
 * 
 */
public class MindBodyClassDetailsFragment extends MindbodyParentFragment {

	/**
	 * Value written to the shared GymConstants.key before the details request, so the handler
	 * treats the next response as booking details.
	 */
	private static String BOOK_DETAILS = "bookDetails";
	/**
	 * Value written to GymConstants.key before booking; any key other than BOOK_DETAILS sends a
	 * MindbodyBookClass response to the booking branch.
	 */
	private static String BOOK_CLASS = "bookClass";
	private MindbodyBookingDetails mindbodyBookingDetails;
	private Button goBack;
	private Button reserveBtn;
	private TextView eventName;
	private TextView classDesc;
	private TextView instructorName;
	private TextView classDetailsHeader;
	private int currentCapacity;
	private int maxCapacity;
	private MindbodyDescriptionHandler descriptionHandler;
	private RelativeLayout topLayout;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment object survives configuration changes, so its fields and the handler are
		// kept while the view is rebuilt.
		setRetainInstance(true);
		super.init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View view = null;
		// With no container the fragment has no view, and onViewCreated is not reached.
		if(container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.activity_mindbody_class_details_activity, container, false);
		view.findViewById(R.id.mindbody_class_deatils_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		goBack = (Button) view.findViewById(R.id.btn_mindbody_class_desc_goback);
		reserveBtn = (Button) view.findViewById(R.id.btn_mindbody_reserve);
		classDesc = (TextView) view.findViewById(R.id.text_class_deatils_class_desc);
		instructorName = (TextView) view.findViewById(R.id.text_class_deatils_instructor_name);
		classDetailsHeader = (TextView) view.findViewById(R.id.text_class_deatils_header);
		eventName = (TextView) view.findViewById(R.id.text_class_deatils_name);
		eventName.setTextColor(appTextColor);
		classDesc.setTextColor(appTextColor);
		instructorName.setTextColor(appTextColor);
		classDetailsHeader.setTextColor(appTextColor);
		
		((TextView) view.findViewById(R.id.text_class_deatils_instructor_header)).setTextColor(appTextColor);
		((TextView) view.findViewById(R.id.text_class_deatils_class_header)).setTextColor(appTextColor);
		
		Utilities.setButtonBackground(goBack, getActivity());
		topLayout = (RelativeLayout) view.findViewById(R.id.mindbody_class_deatils_layout);
		// The details layout stays hidden until intViews receives booking details with a non-null
		// current capacity.
		topLayout.setVisibility(View.GONE);
				
		descriptionHandler = new MindbodyDescriptionHandler();
		getBookingDetails();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Requests the details of the selected class from the booking details service.
	 */
	private void getBookingDetails() {						
		// The key must be set before the request, since the handler reads it to decide how to
		// treat the response.
		GymConstants.key = BOOK_DETAILS;
		MindbodyBookingDetailsService bookingDetailsService = new MindbodyBookingDetailsService(getActivity());			
		// Clearing old observers leaves descriptionHandler as the only receiver of this service's
		// result.
		if(bookingDetailsService.countObservers()>0){
			bookingDetailsService.deleteObservers();
		}		
		bookingDetailsService.addObserver(descriptionHandler);
		bookingDetailsService.getBookingDetails(selectedEvent.getCmsEventId());
	}
	
	/**
	 * @param bookingDetails that contains details of the selected class.
	 */
	private void intViews(final MindbodyBookingDetails bookingDetails) {
		if (bookingDetails != null && bookingDetails.currentCapacity != null) {
			// Both capacities are parsed as integers, so a non-numeric value throws
			// NumberFormatException; maxCapacity is not null-checked.
			currentCapacity = Integer.parseInt(bookingDetails.currentCapacity);
			maxCapacity = Integer.parseInt(bookingDetails.maxCapacity);
			// currentCapacity now holds the free spots: with max 20 and 18 booked it becomes 2,
			// shown as "2 of 20 spots left".
			currentCapacity = (maxCapacity - currentCapacity);
			/*
					reserveBtn is hidden when there is no spot left in the class 
			*/
			if(currentCapacity == 0){
				reserveBtn.setVisibility(View.GONE);
			}
			else{
				reserveBtn.setVisibility(View.VISIBLE);
			}
			topLayout.setVisibility(View.VISIBLE);			
			eventName.setText(getResources().getString(R.string.mindbody_purchase_message_for)+selectedEvent.getClassName()+getResources().getString(R.string.mindbody_class_details_on)+Utilities.getTime(bookingDetails));
			// Listeners are attached only once details have arrived, so the buttons do nothing
			// before that.
			setOnClickListener();
			classDesc.setText(selectedEvent.getClassDescription());
			instructorName.setText(bookingDetails.instructor);
			classDesc.setMovementMethod(new ScrollingMovementMethod());
			classDetailsHeader.setText(currentCapacity + getResources().getString(R.string.mindbody_class_details_of) +
							                       bookingDetails.maxCapacity + getResources().getString(R.string.mindbody_class_details_spots_left));
		}
	}
	
	/**
	 * Sets Onclick ActionListener for the button
	 */
	private void setOnClickListener() {
		
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToSchedulePage();				
			}
		});

	
		reserveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkUserAlreadyLoggedIn();
			}
		});
		
	}
		
	/**
	 * @param cmsUserId id of the logged in user, read from the local user map.
	 */
	private void bookClass(final String cmsUserId) {
		// Switches the shared key so the next response goes to the booking branch of the handler.
		GymConstants.key = BOOK_CLASS;
		MindbodyBookClassService bookClassService = new MindbodyBookClassService(getActivity());			
		if(bookClassService.countObservers() > 0) {
			bookClassService.deleteObservers();
		}		
		bookClassService.addObserver(descriptionHandler);
		bookClassService.bookClass(cmsUserId, selectedEvent.getCmsEventId());
	}
		
	/**
	 * Response handler for the booking details and book class services.
	 *
	 */
	class MindbodyDescriptionHandler implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			
			if (data != null) {
				// GymConstants.key is a shared static, so the branch depends on which request last
				// set it.
				if (GymConstants.key.equalsIgnoreCase(BOOK_DETAILS)) {
					if (data instanceof MindbodyBookingDetails) {
						mindbodyBookingDetails = (MindbodyBookingDetails) data;
						serverResponse(mindbodyBookingDetails);
						// Resetting the key means a later booking-details object is ignored until
						// getBookingDetails sets the key again.
						GymConstants.key = "";
					}				
				} else if (data instanceof MindbodyBookClass) {					
						MindbodyBookClass bookClass = (MindbodyBookClass) data;
						serverResponseBookClass(bookClass);
					}
				}
			}
	}
	
	private void backToSchedulePage() {
		Intent intent = new Intent(getActivity(), SchedulesActivity.class);		
		startActivity(intent);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	private Map<String, String> getHashMapFromFile() {
		return Utilities.getMap(getActivity());
	}
	
	/**
	 * This method will go and check in the local file to see if the user is already logged In. 
	 * If not it will popup for login else it will book the class.   
	 */
	private void checkUserAlreadyLoggedIn() {
		Map<String, String> userDetails = getHashMapFromFile();
		if(userDetails != null) {			
			// The local user map is keyed by the gym's result id; without an entry for this gym
			// the user is sent to login.
			if(userDetails.containsKey(selectedGym.getGymResultId())) {
				String userId = userDetails.get(selectedGym.getGymResultId());	
				bookClass(userId);
			} else {
				gotoLoginView();
			}
		} else {
			gotoLoginView();
		}
	}
	
	/**
	 * This method will show the loginView.
	 */
	private void gotoLoginView() {
		// The event heading text is passed to the login fragment, which therefore depends on
		// intViews having filled it.
		MindbodyLoginFragment fragment = new MindbodyLoginFragment(eventName.getText().toString());
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, fragment, "MindbodyLoginFragment");	
		transaction.addToBackStack("MindbodyLoginFragment").commit();

	}
	
	/**
	 * @param body will get the response from Book Class service.
	 * If the response code is success than it will show success view, if payment is required it will
	 * show the purchase message view, else it will show POP up with appropriate error message.
	 */
	private void serverResponseBookClass(MindbodyBookClass body) {
		
		if(GymConstants.SUCCESS.equalsIgnoreCase(body.statusCode)) {		
			goToSuccessView(eventName.getText().toString());
		}
		else if(GymConstants.PAYMENT_REQUIRED.equalsIgnoreCase(body.statusCode)) {
			goToPurchaseMessageView(eventName.getText().toString());
		}
		else {
			// The returned array is read as title at index 0 and message at index 1.
			String[] error = Utilities.getMindBodyErrorTitle(body.statusCode, getActivity());		
			createAlert(error[0], error[1]);

		}
	}	
	
	/**
	 * @param body that contains errorCode for any connection error during crating the activity.
	 * If it gets any connection error it will pop up alert failure.
	 */
	private void serverResponse(MindbodyBookingDetails body) {
		// Only not-found and timeout codes raise an alert; any other status goes on to fill the
		// views.
		if(GymConstants.MINDBODY_NOT_FOUND.equalsIgnoreCase(body.statusCode) 
				|| GymConstants.CONNECTION_TIMEOUT.trim().equalsIgnoreCase(body.statusCode)){		
				createAlert(body.statusCode,body.statusMessage);
		} else {
			intViews(body);
		}
	}		
}
