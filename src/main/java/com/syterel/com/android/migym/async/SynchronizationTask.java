/*
 * Saves a chosen gym as the current selection and then reopens a screen for it. A non-cancellable
 * progress dialog covers the work. onPreExecute runs on the UI thread first: it shows the dialog
 * and writes the gym's result ID and a favorite-updated flag to local storage. doInBackground
 * hands the gym to SearchManager off the UI thread. onPostExecute then records the selected ID,
 * picks the screen to open, starts it and finishes the calling activity, so the three steps depend
 * on AsyncTask's fixed call order.
 */
package com.syterel.com.android.migym.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Business.SearchManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;

/**
 * Class to set a gym, show a progress dialog while this proccess takes place
 *
 */

public class SynchronizationTask extends AsyncTask<Void, Gym, String> {

    private ProgressDialog dialog;
    
    private Context instance;
    private Gym gym;
    private Activity activity;
    private GymManager gymManager;
    
    /**
     * Constructor
     * @param gym Gym
     * @param context Context, must be an Activity
     */
    public SynchronizationTask(Gym gym, Context context) {
        super();
        this.gym=gym;
        this.instance = context;
        // The cast throws ClassCastException if the context is not an Activity, so callers must
        // pass one.
        this.activity = (Activity) instance; 
        this.gymManager = GymManager.getInstance(instance);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(instance);     
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                   // Returning true for Search and Back consumes those keys, so with
                   // setCancelable(false) the dialog cannot be closed by the user.
                   return   keyCode == KeyEvent.KEYCODE_SEARCH
                                || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BACK;
              }});
        dialog.setMessage(instance.getResources().getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(activity != null && !(activity.isFinishing())) {
        	dialog.show();
		}
        // These writes happen before the background step, so the gym ID is stored even if
        // setSelectedGym later fails.
        Utilities.saveStringsToFile(gym.getGymResultId(), "resultid", instance) ;
        Preferences.setLastSelectedGymIDToPreference(instance, gym.getGymResultId().trim());

        Utilities.saveStringsToFile("true", "favoriteUpdated", instance) ;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Any exception is logged to Crashlytics and swallowed, so onPostExecute still runs
            // and navigates away.
            SearchManager.getInstance(instance).setSelectedGym(gym);    
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "setSelectedGym SynchronizationTask", e.getMessage());
        }
        // The result string is not read by onPostExecute.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        String classname =null;
        GymConfig gymConfig = GymConfig.getInstance();

        Preferences.setSelectedGymIDInPreference(instance, gym.getGymResultId());

        // With no running activity, a default screen of schedule, compared without regard to case,
        // opens the schedule class; any other value, or a null config, opens home.
        if(gymConfig!=null && GymConstants.SCHEDULE_SCREEN.equalsIgnoreCase(gymConfig.getDefault_screen())){
            classname = GymConstants.SCHEDULE_CLASS_NAME;
        }else{
            classname = GymConstants.HOME_CLASS_NAME;
        }

        Activity runningActivity=gymManager.getRunningActivity();
        // A recorded running activity overrides the configured default.
        if(runningActivity!=null)
            classname=gymManager.getRunningActivity().getLocalClassName();
        try {
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
                dialog=null;
            }
            // If the class lookup fails, the exception is logged and the current activity is left
            // open instead of being finished.
            Intent intent = new Intent(instance,Class.forName(classname));
            instance.startActivity(intent);
            activity.overridePendingTransition(R.anim.hold, R.anim.slide_left_out);
            activity.finish();
        } catch (ClassNotFoundException e) {
            Log.d("ClassNotFoundException SynchronizationTask onPostExecute", ""+e);
        }catch (IllegalArgumentException e){
            Log.d("IllegalArgumentException SynchronizationTask onPostExecute", ""+e);
        }
        
    }
    
    

}
