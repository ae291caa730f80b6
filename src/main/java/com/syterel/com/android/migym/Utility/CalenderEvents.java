/*
 * Adds a gym class event to the device calendar and then prompts the user to share it.
 * addToCalendar(Event) stores the event in static fields and makes sure the share-count table
 * exists. It then opens the system calendar editor prefilled with the class times, the gym address
 * and a description, and posts the event to the gym's cloud endpoint. saveShareCountToPreference,
 * called separately, counts the add in preferences and shows either a toast or a share dialog;
 * that dialog's yes button builds a share message in GymConfig and hands it to the social sharing
 * view. Every method reads the static context and event, so the constructor and
 * addToCalendar(Event) must run first.
 */
package com.syterel.com.android.migym.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.async.CalendarAddTask;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.tilton.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one event's calendar add and the share prompt that follows. Context, event, its gym id
 * and share helper are static, so the newest instance's values are the ones every instance sees.
 */
public class CalenderEvents {

    /**
     * Replaced on every construction; it supplies resources, preferences and the dialog context.
     */
    private static Context currentContext;
    private static Event selectedEvent;
    private static SocializeImplementation socialize;
    /**
     * Gym result id of the selected event, used to look up the gym for the calendar location and
     * title and for the share text.
     */
    private static String selectedEventResultId;
    private GymManager gymManager;
    /**
     * True when the share dialog should offer the stop-asking button; set by
     * saveShareCountToPreference before each prompt.
     */
    private boolean isThreeTime=false;
    /**
     * Request code sent with the calendar editor launch; any result returns to the hosting
     * activity under this code.
     */
    private int REQ_CODE_CALENDAR=110;
    private Activity activity;

    public CalenderEvents(Context context) {
        currentContext = context;
        // The context must be an Activity or this cast throws ClassCastException; the activity
        // launches the editor for a result and gates showing the dialog.
        activity=(Activity)context;
        gymManager= GymManager.getInstance(currentContext);
    }

    public void addToCalendar(Event selEvent) {
        selectedEvent = selEvent;
        // Captured here because the calendar intent and the later share message both read the gym
        // for this id.
        selectedEventResultId=selectedEvent.getGymResultId();
        createShareTable();
        // Failures are only logged; the private addToCalendar also catches its own exceptions.
        try {
            addToCalendar();
        } catch (Exception ex) {
            Log.d("Exception CalenderEvents addToCalendar", "" + ex);
        }
    }

    private void createShareTable() {
        gymManager.createShareCountTable();
    }

    private void createClassAddedAlert() {
        String message = String.format(currentContext.getResources().getString(R.string.calendar_event_added),selectedEvent.getClassName());
        Toast.makeText(currentContext,message,Toast.LENGTH_LONG).show();

    }

    private void createShareAlert() {
        LayoutInflater inflater = (LayoutInflater) currentContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the layout reaches the dialog only through setView on the
        // builder.
        final View dialogBoxLayout = inflater.inflate(R.layout.class_added_alert, null);

        String title = currentContext.getResources().getString(R.string.calendar_class_added);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentContext);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(currentContext.getResources().getString(R.string.calendar_class_shared));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(dialogBoxLayout);

        final AlertDialog dialog = alertDialogBuilder.create();
        // Back press can still cancel, since setCancelable is true, but a touch outside the dialog
        // cannot.
        dialog.setCanceledOnTouchOutside(false);

       // The dialog is shown only while the activity is still live. Its buttons are looked up
       // in the inflated layout, which holds them whether or not the dialog was shown.
       if (activity!=null && !activity.isFinishing())
        dialog.show();

        Button stopAsking=(Button)dialogBoxLayout.findViewById(R.id.btn_class_added_stop_asking);
        // Example: on the fourth add the count becomes 4, which is over 3, so the button shows if
        // stop asking was never pressed; on the first three adds it stays hidden.
        if(isThreeTime){
            stopAsking.setVisibility(View.VISIBLE);
        }else{
            stopAsking.setVisibility(View.GONE);
        }

        Button yes = (Button) dialogBoxLayout.findViewById(R.id.btn_class_added_yes);
        Button no = (Button) dialogBoxLayout.findViewById(R.id.btn_class_added_no);

        yes.setBackgroundColor(Utilities.brandColor());
        no.setBackgroundColor(Utilities.brandColor());
        stopAsking.setBackgroundColor(Utilities.brandColor());
        yes.setTextColor(Utilities.textColor());
        no.setTextColor(Utilities.textColor());
        stopAsking.setTextColor(Utilities.textColor());

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads the static event at click time, which is the event from the latest
                // addToCalendar call on any instance.
                yesButtonClick(selectedEvent);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        stopAsking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once this is saved, showShareAlert shows only the toast for later adds.
                Preferences.saveTheClickStopAskBtn(currentContext);
                dialog.dismiss();
            }
        });

    }

    private void addToCalendar() {
        try {
            // Both stored dates must fit this pattern: year, month and day joined by hyphens, then
            // 24-hour hour and minutes. A parse failure jumps to the catch, so neither the editor
            // nor the server post happens.
            final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            Date dt_startDate = sdf.parse(selectedEvent.getStartDateInDb());
            Date dt_endDate = sdf.parse(selectedEvent.getEndDateInDb());
            String description="";
            Gym selectedGym=gymManager.readSelectedGym(selectedEventResultId);

            // Each present field adds a labelled section followed by a blank line, and null fields
            // are skipped, so an event with none of them gives an empty description.
            if(selectedEvent.getInstructorName()!=null)
            description+="Instructor Name: "+selectedEvent.getInstructorName()+"\n"+"\n";
            if(selectedEvent.getClassDescription()!=null)
                description+="Class Description: "+selectedEvent.getClassDescription()+"\n"+"\n";
            if(selectedEvent.getInstructorDescription()!=null)
                description+="Instructor Description: "+selectedEvent.getInstructorDescription();

            // ACTION_EDIT with the calendar event item type opens the calendar app's event editor;
            // the extras prefill it and the user still confirms the save there.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("description", description);
            intent.putExtra("eventLocation", selectedGym.getAddress());
            intent.putExtra("title", selectedEvent.getClassName()+"\n"+selectedGym.getName()+" - "+currentContext.getString(com.dm.zbar.android.scanner.R.string.app_name));
            // Start and end are passed as epoch milliseconds, parsed in the device's default time
            // zone.
            intent.putExtra("beginTime", dt_startDate.getTime());
            intent.putExtra("endTime", dt_endDate.getTime());
            activity.startActivityForResult(intent, REQ_CODE_CALENDAR);

            // Runs right after the editor is launched and does not wait for its result, so the
            // server post happens even if the user discards the event.
            addEventsToServer(selectedEvent);
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        }
    }

    /**
     * Adds one to the stored share count on each call, then picks the prompt; nothing here resets
     * the count.
     */
    public void saveShareCountToPreference() {
        int shareCount = Preferences.getShareCount(currentContext);
        shareCount=shareCount+1;
        Preferences.saveShareCount(shareCount,currentContext);

        boolean isClicked=Preferences.isClickedStopAskBtn(currentContext);

        if(shareCount>3 && !isClicked){
            isThreeTime=true;
        }else
        {
            isThreeTime=false;
        }

        showShareAlert();
    }

    private void showShareAlert() {
        // After stop asking has been pressed, only a toast confirming the class is shown; before
        // that, the share dialog.
        boolean isStopAskClicked=Preferences.isClickedStopAskBtn(currentContext);

        if(isStopAskClicked)
         createClassAddedAlert();
        else
         createShareAlert();
    }

    private void addEventsToServer(Event selectedEvent) {
        String cloud_db_directory = GymConfig.getInstance().getCloud_db_directory();
        // Skipped when no cloud directory is set or it is blank; otherwise the directory fills the
        // placeholder in the CALENDAR_ADD URL format.
        if (cloud_db_directory != null && !cloud_db_directory.toString().trim().equalsIgnoreCase("")) {
            String urlString = String.format(GymConstants.CALENDAR_ADD, cloud_db_directory);
            CalendarAddTask calendarAddTask = new CalendarAddTask(urlString);
            calendarAddTask.addParam("class_name", selectedEvent.getClassName());
            calendarAddTask.addParam("instructor_name", selectedEvent.getInstructorName());
            calendarAddTask.addParam("category", selectedEvent.getCategoryName());
            calendarAddTask.addParam("class_start_date", selectedEvent.getStartDate());
            calendarAddTask.addParam("class_start_time", selectedEvent.getStartTime());
            calendarAddTask.addParam("device_id", Utilities.getDeviceId(currentContext));
            calendarAddTask.execute();
            Log.d("URL CALENDAR ADD", "" + urlString);
        }

    }

    private void yesButtonClick(Event event) {

        // The static share helper is replaced on every yes click and tied to this event's class
        // name.
        socialize = new SocializeImplementation(currentContext, event.getClassName());

        Gym selectedGym=gymManager.readSelectedGym(selectedEventResultId);
        String str_EventName=event.getClassName();

        // Asterisks become spaces and the ends are trimmed: "Spin*" becomes "Spin" and
        // "Spin*Cycle" becomes "Spin Cycle".
        if(str_EventName.contains("*"))
        {
            str_EventName=str_EventName.replace('*',' ');
            str_EventName=str_EventName.trim();
        }

        // Stored in GymConfig and read back for the share view. The message joins the attending
        // text and class name with the start time, weekday and date, the app name with the gym's
        // short name, and the gym website after the join-me text.
        GymConfig.getInstance().setShareMessage(currentContext.getResources().getString(R.string.calendar_add_share_im_attending)
                + " " + str_EventName
                + currentContext.getResources().getString(R.string.calendar_add_share_at) + event.getStartTime()
                + currentContext.getResources().getString(R.string.calendar_add_share_on) + event.getDayOfWeek()
                + ", " + event.getStartDate() + "," + currentContext.getResources().getString(R.string.calendar_add_share_at)
                + currentContext.getString(com.dm.zbar.android.scanner.R.string.app_name) +" " + selectedGym.getShortName()
                + currentContext.getResources().getString(R.string.calendar_add_share_join_me) + selectedGym.getWebsiteUrl());

        socialize.creatingSocializeAlertView( GymConfig.getInstance().getShareMessage());
    }
}
