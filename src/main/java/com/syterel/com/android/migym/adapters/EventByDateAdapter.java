/*
 * Binds a date-grouped class schedule to a list with two view types: date headers at the positions
 * in separatorsSet and event rows everywhere else. Each type inflates its own layout once and
 * caches its child views in a HeaderHolder or RowHolder kept as the view's tag, so recycled views
 * are only rebound through setHeaderViews or setRowViews. Row binding marks updated classes whose
 * names contain "*", strikes through canceled classes when gymConfig.isCorePower() is true, and
 * wires two taps: the row opens the event's detail in SchedulesActivity, while the reserve area
 * starts a Mindbody booking, opens the reserve URL in a web dialog, or adds the class to the
 * device calendar and logs that to Flurry.
 */
package com.syterel.com.android.migym.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.WebviewDialogFragment;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventByDateAdapter extends EventAdapter {

    /**
     * Passed to the web dialog under the "gymName" key when a reserve URL is opened.
     */
    public String gymName;
    private Context context;

    /**
     * When false, location text stays hidden and is never struck through.
     */
    private boolean shouldDisplayLocations;

    /**
     * A single shared span instance applied to the text of every canceled row.
     */
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    /**
     * Captured at construction for isCorePower checks; setRowStyle and setHeaderStyle instead call
     * GymConfig.getInstance() on each use.
     */
    private GymConfig gymConfig;

    public EventByDateAdapter(Context context, int resource,
                              ArrayList<Event> objects, String gymName, boolean shouldDisplayLocations) {
        super(context, resource, objects);
        this.context = context;
        this.gymName = gymName;
        this.shouldDisplayLocations = shouldDisplayLocations;
        gymConfig = GymConfig.getInstance();
    }

    /**
     * Type 0 is a date header and 1 an event row; together with getViewTypeCount this makes the
     * list recycle only views of the same type into getView.
     */
    @Override
    public int getItemViewType(int position) {
        return separatorsSet.contains(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public int positionForDateSeparator(Date date) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Event eventdata = getItem(position);
        HeaderHolder headerHolder;
        RowHolder rowHolder;

        // Holders are built only when a layout is inflated; a recycled view already carries its
        // holder as its tag, so the colors set by setHeaderStyle or setRowStyle persist and only
        // the content is rebound.
        switch (getItemViewType(position)) {
            case 0:
                if (row == null) {
                    row = inflater.inflate(R.layout.schedule_header_item_by_date, null);
                    headerHolder = new HeaderHolder();
                    headerHolder.date = (TextView) row.findViewById(R.id.date);
                    headerHolder.dayOfWeek = (TextView) row
                            .findViewById(R.id.dayOfWeek);
                    headerHolder.headerSeparator = row.findViewById(R.id.schedule_date_header_separator);
                    headerHolder.parentView = row;
                    setHeaderStyle(headerHolder);

                    row.setTag(headerHolder);
                }
                else{
                    headerHolder = (HeaderHolder) row.getTag();
                }
                setHeaderViews(headerHolder, eventdata);

                break;
            case 1:
                // Event rows are built only with a non-null context; otherwise the convertView is
                // returned as received.
                if (context != null) {
                    if (row == null) {
                        row = inflater.inflate(R.layout.schedule_list_item_by_date, parent,false);
                        rowHolder = new RowHolder();
                        rowHolder.parentView = row;
                        rowHolder.time = (TextView) row.findViewById(R.id.time);
                        rowHolder.className = (TextView) row.findViewById(R.id.className);
                        rowHolder.instructorName = (TextView) row.findViewById(R.id.instructor);
                        rowHolder.locationName = (TextView) row.findViewById(R.id.location);
                        rowHolder.calenderImage = (ImageView) row.findViewById(R.id.calendaricon);
                        rowHolder.exclamationIcon = (ImageView) row.findViewById(R.id.exclamation_icon);
                        rowHolder.updated = (TextView) row.findViewById(R.id.updated_text);
                        rowHolder.reserve = (TextView) row.findViewById(R.id.calendar_reserve_text);
                        rowHolder.reserveLayout = (LinearLayout) row.findViewById(R.id.reserveLayout);
                        rowHolder.childcareImage = (ImageView)row.findViewById(R.id.childcare_indicator_bydate);

                        setRowStyle(rowHolder);


                        row.setTag(rowHolder);

                    } else {
                        rowHolder =(RowHolder)row.getTag();
                    }

                    setRowViews(rowHolder, eventdata);
                }
                break;
        }
        return row;
    }

    private void setRowStyle(RowHolder rowHolder) {
        int text_color = GymConfig.getInstance().getTheme_text_color();
        rowHolder.instructorName.setTextColor(text_color);
        rowHolder.className.setTextColor(text_color);
        rowHolder.locationName.setTextColor(text_color);
        rowHolder.time.setTextColor(text_color);
        rowHolder.reserve.setTextColor(text_color);
    }

    private void setHeaderStyle(HeaderHolder headerHolder) {
        int text_color = GymConfig.getInstance().getTheme_text_color();
        headerHolder.date.setTextColor(text_color);
        headerHolder.dayOfWeek.setTextColor(text_color);
        headerHolder.headerSeparator.setBackgroundColor(text_color);
    }

    private void setHeaderViews(HeaderHolder h, Event data) {
        // Headers are made non-clickable and disabled, so tapping a date header does nothing.
        h.parentView.setClickable(false);
        h.parentView.setEnabled(false);
        h.parentView.setBackgroundColor(Utilities.getBackgroundColor());
        h.date.setText(Utilities.getHeaderStartDate(data.getStartDate(), context));
        h.dayOfWeek.setText(data.getDayOfWeek());
    }

    /**
     * Applied to canceled rows; setRowStyle puts the theme color back when a recycled view later
     * shows a normal row.
     */
    private void setTertiaryColor(RowHolder rowHolder) {
        int tertiary_color = Utilities.getTertiaryColor();
        rowHolder.instructorName.setTextColor(tertiary_color);
        rowHolder.className.setTextColor(tertiary_color);
        rowHolder.locationName.setTextColor(tertiary_color);
        rowHolder.time.setTextColor(tertiary_color);
        rowHolder.reserve.setTextColor(tertiary_color);

    }

    /**
     * Every visibility, text and enabled state is set on both branches because the holder may come
     * from a row that showed a different event, such as a canceled one.
     */
    private void setRowViews(RowHolder h, final Event data) {

        h.parentView.setClickable(true);
        h.parentView.setBackgroundColor(Utilities.getBackgroundColor());
        h.reserveLayout.setTag(data);
        // Lets the row click handler read the event currently bound, not the one bound when the
        // view was first created.
        h.data = data;
        // className is adapter-level state, overwritten on each bind and read later by
        // checkAnyLoginFlowExist for the calendar log.
        className = data.getClassName();
        String start_time = data.getStartTime();

        // A "*" marks an updated class: "Yoga*" becomes "Yoga ", which is trimmed when set as
        // text, and the exclamation icon and updated label are shown.
        if (className.contains("*")) {
            className = className.replace('*', ' ');
            className.trim();
            h.exclamationIcon.setVisibility(View.VISIBLE);
            h.updated.setVisibility(View.VISIBLE);
            h.updated.setText(context.getResources().getString(R.string.schedule_updated_text));
            h.updated.setTextColor(Utilities.getUpdatedTextColor());
        }
        else {
            h.exclamationIcon.setVisibility(View.GONE);
            h.updated.setVisibility(View.GONE);
        }

        if(data.isChildcareAvailable()){
            h.childcareImage.setVisibility(View.VISIBLE);
        }else {
            h.childcareImage.setVisibility(View.GONE);
        }


        // The reserve label shows only when the event has a non-empty reserve value.
        if (!TextUtils.isEmpty(data.getReserve_Class())) {
            h.reserve.setVisibility(View.VISIBLE);
        }else {
            h.reserve.setVisibility(View.GONE);
        }

        // A null or blank instructor name hides the instructor text.
        String instructorName = data.getInstructorName() != null ? data.getInstructorName().trim() : null;
        if (instructorName != null && instructorName.length() > 0) {
            h.instructorName.setText(instructorName, TextView.BufferType.SPANNABLE);
            h.instructorName.setVisibility(View.VISIBLE);
        } else {
            h.instructorName.setVisibility(View.GONE);
        }
        String locationName = data.getClubName();
        // A null club name, or shouldDisplayLocations being false, hides the location text.
        if (locationName != null  && shouldDisplayLocations) {
            h.locationName.setVisibility(View.VISIBLE);
            h.locationName.setText(locationName, TextView.BufferType.SPANNABLE);
        } else {
            h.locationName.setVisibility(View.GONE);
        }
        String time = start_time.trim();



        // Canceled classes carry a "Canceled-" marker, checked only when isCorePower is true:
        // "Canceled-Spin" becomes "Spin" and a strike-through covers indices 0 to 4. Text is set
        // as SPANNABLE so getText can be cast to Spannable.
        if (gymConfig.isCorePower() && className.contains("Canceled-")) {
            className = className.replace("Canceled-", "");
            h.className.setText(className.trim());
            h.className.setText(className, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) h.className.getText();
            spannable.setSpan(STRIKE_THROUGH_SPAN, 0, className.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            h.time.setText(time, TextView.BufferType.SPANNABLE);
            Spannable spannable1 = (Spannable) h.time.getText();
            spannable1.setSpan(STRIKE_THROUGH_SPAN, 0, time.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The instructor text was set as SPANNABLE above only when non-blank, so the span is
            // added under the same check.
            if (instructorName != null && instructorName.length()>0) {
                Spannable spannable2 = (Spannable) h.instructorName.getText();
                spannable2.setSpan(STRIKE_THROUGH_SPAN, 0,
                        instructorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The location text is only set when locations are displayed
            if (locationName != null && locationName.length()>0 && shouldDisplayLocations) {
                Spannable spannable3 = (Spannable) h.locationName.getText();
                spannable3.setSpan(STRIKE_THROUGH_SPAN, 0,
                        locationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A canceled class cannot be reserved: the reserve area and calendar icon are disabled
            // and all text switches to the tertiary color.
            h.reserveLayout.setEnabled(false);
            Utilities.setImageButtonEnabled(context, false, h.calenderImage, R.drawable.calendar_icon);
            setTertiaryColor(h);
        } else {
            // Resets the icon, enabled states and theme colors a recycled canceled row may have
            // changed; plain setText here drops any earlier strike-through spans.
            h.calenderImage.setImageResource(R.drawable.calendar_icon);
            h.reserveLayout.setEnabled(true);
            h.calenderImage.setEnabled(true);
            h.className.setText(className.trim());
            h.time.setText(time);
            setRowStyle(h);
        }

        // The reserve area shows only for classes starting in the future; INVISIBLE keeps its
        // space, so rows line up either way.
        if (Utilities.isFutureDate(data.getStartingDate())) {
            h.reserveLayout.setVisibility(View.VISIBLE);
        } else {
            h.reserveLayout.setVisibility(View.INVISIBLE);
        }

        // Recreated on each bind, so it captures the event of this bind.
        h.reserveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null ) {
                    checkAnyLoginFlowExist(data);
                }
            }
        });

        h.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null ) {
                    // parentView is the row view whose tag is the RowHolder, so this yields the
                    // holder's current event; the context must be a SchedulesActivity.
                    RowHolder rh = (RowHolder)view.getTag();
                    Event e = rh.data;
                    ((SchedulesActivity) context).startDetailFragment(e);
                }
            }
        });

    }

    /**
     * Picks the reserve tap's action: a null or blank reserve URL adds the class to the calendar,
     * a Mindbody login and booking type starts the Mindbody flow, and any other URL opens the web
     * dialog.
     */
    private void checkAnyLoginFlowExist(Event event) {
        GymConfig config = GymConfig.getInstance();
        String reserveUrl = event.getReserve_Class() != null ? event.getReserve_Class().trim() : "";
        if(reserveUrl.length()>0){
            if(GymConstants.MIND_BODY.equalsIgnoreCase(config.getLogin_type()) && GymConstants.MIND_BODY.equalsIgnoreCase(config.getBooking_type())){
                startMindBodyClassDescView(event);
            }else{
                goToWebsite(reserveUrl, event);
            }
        }else {
            CalenderEvents calenderEvents = new CalenderEvents(context);
            calenderEvents.addToCalendar(event);
            calendarFlurryData(className);
        }

    }
    /**
     * Hands the event to the GymManager singleton for the next screen, then replaces the current
     * activity; the slide-left transition is set right after finish so it applies to this switch.
     */
    private void startMindBodyClassDescView(Event event) {
        GymManager gymManager = GymManager.getInstance(context);
        gymManager.setSelectedEvent(event);
        Intent loginIntent = new Intent(context,MindbodyBaseActivity.class);
        context.startActivity(loginIntent);
        ((Activity)context).finish();
        ((Activity)context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Does nothing when offline or when the URL is empty; the context must be a FragmentActivity,
     * and the event travels in the arguments as a Serializable.
     */
    private void goToWebsite(String url, Event event) {

        if(Utilities.internetOn(context) && !TextUtils.isEmpty(url)){
            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
            DialogFragment newFragment = WebviewDialogFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("gymName",gymName);
            args.putSerializable("event", event);
            newFragment.setArguments(args);
            newFragment.show(fm, "dialog");
        }
    }
    /**
     * Logs an "Add to calendar" event to Flurry with the class name and the fixed source "Schedule
     * Screen".
     */
    public void calendarFlurryData(String className) {
        Map<String, String> eventCalender=new HashMap<String, String>();
        Map<String, String> startCalendarEventParams=new HashMap<String, String>();
        startCalendarEventParams.put("ClassName", className );
        startCalendarEventParams.put("from", "Schedule Screen");
        FlurryAgent.logEvent("Add to calendar", startCalendarEventParams);
    }

    /*=====================  ViewHolder Classes ======================*/

    class HeaderHolder {
        public View headerSeparator;
        public TextView date;
        public TextView dayOfWeek;
        public View parentView;
    }

    /**
     * Views of one event row plus data, the event it was most recently bound to, which the row
     * click handler reads.
     */
    class RowHolder {
        public TextView className;
        public TextView locationName;
        public TextView instructorName;
        public TextView time;
        public ImageView calenderImage ;
        public View parentView;

        public ImageView exclamationIcon;
        public TextView updated;

        public TextView reserve;

        public LinearLayout reserveLayout;
        public Event data;

        public ImageView childcareImage;
    }
}
