/*
 * Backs an expandable schedule list in which each group is a header name and its children are the
 * Event objects stored under that name in eventCollections. Child rows show date, time, class and
 * instructor. A '*' in the class name marks an updated class, and when isCorePower() is set a
 * "Canceled-" prefix shows the row struck through and disabled. Tapping a row's reserve area
 * either opens the booking activity, opens a web-view dialog, or adds the event to the device
 * calendar. Tapping the row itself asks the hosting SchedulesActivity for the detail screen.
 * setInflater must be called before any row is built, because it supplies both the inflater and
 * the Activity used for resources, dialogs and the calendar.
 */
package com.syterel.com.android.migym.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.View.Views.BaseScheduleFragment;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.WebviewDialogFragment;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleExpandableListAdapter extends BaseExpandableListAdapter {

	public LayoutInflater minflater;
	private BaseScheduleFragment frag;
	private Map<String, List<Event>> eventCollections;
	private List<String> headerNames;
	private String gymName;
	private int appTextColor;
	private GymConfig gymConfig;
	/**
	 * One span object is set on several separate Spannable texts, and each text keeps its own
	 * range for it.
	 */
	private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
	public String className;
	public Activity activity;

	/**
	 * The same holder type serves both row kinds. Group rows fill only instructor_header and
	 * expandedIndicator, and child rows fill the rest.
	 */
	static class ViewDataHolder {
		LinearLayout topLayout;
		TextView date;
		TextView time;
		TextView class_Name;
		TextView instructor_Name;
		ImageView calenderImage;
		ImageView exclamationImage;
		TextView updatedText;
		private TextView reserve;
		RelativeLayout header_row_date;
		TextView expandedIndicator;
		TextView instructor_header;
		private LinearLayout reserveLayout;
		private ImageView childcareImage;
	}

	/**
	 * Each header name must have a list in eventCollections. Otherwise getChild and
	 * getChildrenCount call get on null and throw NullPointerException.
	 */
	public ScheduleExpandableListAdapter(BaseScheduleFragment frag,
			List<String> headerNames,
			Map<String, List<Event>> eventCollections, String gymName) {
		this.frag = frag;
		this.eventCollections = eventCollections;
		this.headerNames = headerNames;
		this.gymName = gymName;
		appTextColor = GymConfig.getInstance().getTheme_text_color();
		gymConfig = GymConfig.getInstance();
	}

	/**
	 * activity must be a FragmentActivity for the web-dialog path, because goToWebsite casts it to
	 * one.
	 */
	public void setInflater(LayoutInflater minflater, Activity act) {
		this.minflater = minflater;
		this.activity = act;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the group position to its header name, then to that header's event list, and
		// then to the child.
		return eventCollections.get(headerNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View row = convertView;
		Event e = (Event) getChild(groupPosition, childPosition);

		Log.d("ByInstructor", "getView");

		ViewDataHolder holder;

		if (row == null) {
			Log.d("getViewAdapter", "row null");
			holder = new ViewDataHolder();

			row = minflater.inflate(R.layout.schedule_list_item_by_instructor_child,
					null);
			row.setClickable(true);

			holder.topLayout = (LinearLayout) row.findViewById(R.id.row);
			holder.topLayout.setBackgroundColor(Utilities.getBackgroundColor());
			holder.date = (TextView) row.findViewById(R.id.date);
			
			holder.time = (TextView) row.findViewById(R.id.time);
			
			holder.class_Name = (TextView) row.findViewById(R.id.className);
			
			holder.instructor_Name = (TextView) row.findViewById(R.id.instructor2);
			
			holder.calenderImage = (ImageView) row.findViewById(R.id.calendaricon);
			
			holder.exclamationImage = (ImageView) row.findViewById(R.id.exclamation_act_ins);
			
			holder.updatedText = (TextView) row.findViewById(R.id.updted_text_activity_ins);
			
			holder.reserve = (TextView)row.findViewById(R.id.calendar_reserve_text);
			
			holder.reserveLayout = (LinearLayout) row.findViewById(R.id.reserveLayout);
			
			holder.childcareImage = (ImageView)row.findViewById(R.id.childcare_indicator_byexpnd);

			row.setTag(holder);
		}

		else {
			Log.d("getViewAdapter", "row null");
			holder = (ViewDataHolder) row.getTag();
		}

		// The event is stored in two places. The reserve layout gets it as its plain tag, and the
		// row gets it under the R.id.className key, because the row's plain tag already holds the
		// holder.
		holder.reserveLayout.setTag(e);
		row.setTag(R.id.className,e);
		className = e.getClassName();
		String start_time = e.getStartTime();

		// A non-empty reserve value shows the reserve label. An empty one means the reserve area
		// adds the class to the calendar instead.
		if (e.getReserve_Class().length() > 0) {
			holder.reserve.setVisibility(View.VISIBLE);
		} else {
			holder.reserve.setVisibility(View.GONE);
		}

		if (className.contains("*")) {

			// Each '*' becomes a space, so "Yoga*" is shown as "Yoga ".
			className = className.replace('*', ' ');
			className.trim();

			holder.exclamationImage.setVisibility(View.VISIBLE);
			holder.updatedText.setVisibility(View.VISIBLE);
			
			holder.updatedText.setText(activity.getResources().getString(R.string.schedule_updated_text));
			holder.updatedText.setTextColor(Utilities.getUpdatedTextColor());
		} else {

			holder.exclamationImage.setVisibility(View.GONE);
			holder.updatedText.setVisibility(View.GONE);
		}
		
		String time = start_time.trim();
		
		String instructorName = e.getInstructorName().trim();
		
		// The same formatted string is used later for the strike-through length, so span and text
		// stay the same length.
		String date = Utilities.getStartDate(e.getStartDate(), activity);
		
		holder.date.setText(date, BufferType.SPANNABLE);
		
		holder.instructor_Name.setText(instructorName, BufferType.SPANNABLE);
		
		// For example, "Canceled-Spin" becomes "Spin". Each field is set with BufferType.SPANNABLE
		// so that getText can be cast to Spannable and struck from 0 to its length.
		if (gymConfig.isCorePower() && className.contains("Canceled-")) {
			
			className = className.replace("Canceled-","");
			
			holder.class_Name.setText(className.trim());

			holder.class_Name.setText(className, BufferType.SPANNABLE);
			
			Spannable classNameSpannable = (Spannable) holder.class_Name.getText();

			classNameSpannable.setSpan(STRIKE_THROUGH_SPAN, 0, className.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.time.setText(time, BufferType.SPANNABLE);
			
			Spannable timeSpannable = (Spannable) holder.time.getText();

			timeSpannable.setSpan(STRIKE_THROUGH_SPAN, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The instructor span is added only when there is instructor text.
			if(instructorName!= null && instructorName.length() > 0){
				
			Spannable instructorSpannable = (Spannable) holder.instructor_Name.getText();

			instructorSpannable.setSpan(STRIKE_THROUGH_SPAN, 0, instructorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			

		}
			
			Spannable dateSpannable = (Spannable) holder.date.getText();

			dateSpannable.setSpan(STRIKE_THROUGH_SPAN, 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// Cancelled rows disable the reserve area, grey out the calendar icon and use the
			// tertiary text colour.
			holder.reserveLayout.setEnabled(false);
			Utilities.setImageButtonEnabled(activity, false, holder.calenderImage, R.drawable.calendar_icon);
			
			setTertiaryColor(holder);
		   
			
		}else {
			// This undoes what the cancelled branch sets, because a recycled row may have last
			// shown a cancelled event.
			holder.reserveLayout.setEnabled(true);
			holder.calenderImage.setImageResource(R.drawable.calendar_icon);

			holder.class_Name.setText(className.trim());

			holder.time.setText(time);
			
			setRowStyle(holder);
		}
		
		if(e.isChildcareAvailable()){
			holder.childcareImage.setVisibility(View.VISIBLE);
		} else {
			holder.childcareImage.setVisibility(View.GONE);
		}


		/**
		 * Checks if selected date is future date then the reserve layout is
		 * visible, otherwise it is invisible.
		 */
		if (Utilities.isFutureDate(e.getStartingDate())) {
			// The reserve area is shown only for future dates. INVISIBLE keeps its space so the
			// rows stay aligned.
			holder.reserveLayout.setVisibility(View.VISIBLE);
			
		} else {
			holder.reserveLayout.setVisibility(View.INVISIBLE);
			
		}

		
		// Fresh listeners are attached on every bind, and each reads the event from the view tag
		// at click time, so a recycled row acts on the event it currently shows.
		holder.reserveLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAnyLoginFlowExist((Event) v.getTag());
			}
		});
		// The fragment's activity must be a SchedulesActivity, or this cast throws.
		row.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				((SchedulesActivity)frag.getActivity()).startDetailFragment((Event)v.getTag(R.id.className));
				
			}});
		
		
		return row;
	}
	private void setRowStyle(ViewDataHolder holder) {
        int appTextColor = GymConfig.getInstance().getTheme_text_color();
    	holder.date.setTextColor(appTextColor);
    	holder.time.setTextColor(appTextColor);
    	holder.class_Name.setTextColor(appTextColor);
    	holder.reserve.setTextColor(appTextColor);
    	holder.instructor_Name.setTextColor(appTextColor);
        
        
    }
    private void setHeaderStyle(ViewDataHolder headerHolder){
    	int appTextColor = GymConfig.getInstance().getTheme_text_color();
    	headerHolder.instructor_header.setTextColor(appTextColor);
    	headerHolder.expandedIndicator.setTextColor(appTextColor);
    	
    }
    private void setTertiaryColor(ViewDataHolder holder) {
    	int tertiaryColor = Utilities.getTertiaryColor();
    	holder.date.setTextColor(tertiaryColor);
    	holder.time.setTextColor(tertiaryColor);
    	holder.class_Name.setTextColor(tertiaryColor);
    	holder.reserve.setTextColor(tertiaryColor);
    	holder.instructor_Name.setTextColor(tertiaryColor);
    	
	}

    
    /**
     * A non-empty reserve value opens the booking activity when both the login type and the
     * booking type equal MIND_BODY, ignoring case. Any other non-empty value opens the web dialog.
     * An empty value adds the event to the calendar and logs it.
     */
    private void checkAnyLoginFlowExist(Event event){
    	
    	GymConfig gymConfig = GymConfig.getInstance();
		
		String reserveUrl = event.getReserve_Class().toString().trim();
		if(reserveUrl.length()>0){
			if((GymConstants.MIND_BODY.equalsIgnoreCase(gymConfig.getLogin_type())) && (GymConstants.MIND_BODY.equalsIgnoreCase(gymConfig.getBooking_type()))){
				startMindBodyClassDescView(event);
			}else{
				goToWebsite(reserveUrl,event);
			}
		}else{
			CalenderEvents calenderEvents = new CalenderEvents(activity);
			calenderEvents.addToCalendar(event);
			this.calendarFlurryData(className);
			
		}
    	
    }
	/**
	 * The event is stored in GymManager before the new activity starts. The current activity is
	 * then finished, and overridePendingTransition sets the slide animation for the switch.
	 */
	private void startMindBodyClassDescView(Event event) {
		GymManager.getInstance(frag.getActivity()).setSelectedEvent(event);
		Intent loginIntent = new Intent(frag.getActivity(), MindbodyBaseActivity.class);
		frag.getActivity().startActivity(loginIntent);
		frag.getActivity().finish();
		frag.getActivity().overridePendingTransition (R.anim.slide_left_in, R.anim.slide_left_out);
	}
	/**
	 * Returns with no dialog when the device is offline or the url is empty. The dialog gets its
	 * arguments under the keys "url", "gymName" and "event", and the reserve event is logged only
	 * once the dialog is shown.
	 */
	private void goToWebsite(String url,Event event) {

		// Show Dialog fragment with webview
		if (!Utilities.internetOn(activity) || TextUtils.isEmpty(url)) {
			return;
		} else {
			FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
			DialogFragment newFragment = WebviewDialogFragment.newInstance();
			Bundle b = new Bundle();
			b.putString("url", url);
			b.putString("gymName", gymName);
			b.putSerializable("event", event);
			newFragment.setArguments(b);
			newFragment.show(fm, "dialog");
			reserveFlurryData(event);
		}
	}
	
	private void reserveFlurryData(Event event){
		Map<String, String> eventParams = new HashMap<String, String>();
		String className = event.getClassName();
		eventParams.put("ClassName", className);
		FlurryAgent.logEvent("Reserve class", eventParams);
	}
	/**
	 * Logs an "Add to calendar" event with the given class name and a fixed "from" value.
	 */
	public void calendarFlurryData(String className){
		
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("ClassName", className);
		eventParams.put("from", "Schedule Screen");
		FlurryAgent.logEvent("Add to calendar", eventParams);
		
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return eventCollections.get(headerNames.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headerNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return headerNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Header colours are set only when a header row is inflated, since they are the same for every
	 * header. The text and the +/- indicator are refreshed on every call to match the group's
	 * state.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View row = convertView;
		String name = headerNames.get(groupPosition);
		ViewDataHolder holder;

		if (row == null) {

			holder = new ViewDataHolder();
			row = minflater.inflate(R.layout.schedule_list_item_by_instructor_parent,
					null);

			holder.instructor_header = (TextView) row
					.findViewById(R.id.instructor);
			holder.expandedIndicator  = (TextView)row
					.findViewById(R.id.indicator);
			setHeaderStyle(holder);
			row.setTag(holder);
		} else {
			holder = (ViewDataHolder) row.getTag();
		}

		holder.instructor_header.setText(name);
		if (isExpanded) {
			holder.expandedIndicator.setText("-");
		} else {
			holder.expandedIndicator.setText("+");
		}

		return row;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	

}
