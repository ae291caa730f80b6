/*
 * Runs an account request and, on success, five parallel data fetches, then reports the end of the
 * sync to Observer instances. A caller creates an instance, which builds a non-cancelable progress
 * dialog, adds an observer, and then calls loginUser or registerNetPulseData. On success the
 * credentials are saved and local goals, challenges and workouts are wiped when the account is
 * new. collectNetpulseData then starts the goal, challenge, weekly, daily and monthly requests and
 * stores each task in asyncMap. The callback that finds its task is the last unfinished one
 * notifies observers once; a failed account request only shows a dialog.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.BaseAsyncTask;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.challenge.ChallengeProvider;
import com.syterel.com.android.migym.galaxy.challenge.ChallengeServices;
import com.syterel.com.android.migym.galaxy.goal.GoalProvider;
import com.syterel.com.android.migym.galaxy.goal.GoalServices;
import com.syterel.com.android.migym.galaxy.models.Account;
import com.syterel.com.android.migym.galaxy.models.AccountErrors;
import com.syterel.com.android.migym.galaxy.models.UserCredentials;
import com.syterel.com.android.migym.galaxy.workout.WorkoutProvider;
import com.syterel.com.android.migym.galaxy.workout.WorkoutServices;
import com.syterel.com.migym.tilton.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class LoginSyncData extends Observable{

    private Context activityContext ;
    private String loadingMessage ;
    private ProgressDialog progress;
    /**
     * Static, so shared across instances: getDailyWorkout sets it to 1 and updateDashBoard resets
     * it to 0.
     */
    public static int isSyncCompleted = 0;
    /**
     * Holds each started fetch under a fixed name so isAsyncQueueFinished can count how many are
     * still running. Calling collectNetpulseData again on the same instance would replace the
     * entries.
     */
    private Map<String,BaseAsyncTask> asyncMap;

    public LoginSyncData(Context activityContext,String loadingMessage) {
        this.activityContext = activityContext;
        this.loadingMessage = loadingMessage;
        asyncMap = new HashMap<>();
        // The dialog is built once here and reused by showProgress and hideProgress across both
        // the account request and the sync.
        createProgressDialog();
    }

    public void registerNetPulseData(final UserCredentials userCredentials) {

        showProgress();
        AccountServices.registerUserForSignUp(userCredentials, null, new AsyncCallback() {

            @Override
            public void onError(Integer statusCode, Object errors) {
                hideProgress();
                // 1 means no connection. 400 means a form problem, whose body is cast to
                // AccountErrors for field-specific messages. Any other code gets the generic
                // message.
                switch (statusCode) {
                    case 1: // means no internet
                        createDialog(activityContext.getResources().getString(
                                R.string.g_dialog_sorry), activityContext
                                .getResources().getString(
                                R.string.g_dialog_no_connection));
                        break;

                    case 400: // means wrong format
                        AccountErrors accountErrors = (AccountErrors) errors;
                        handleErrors(accountErrors);
                        break;

                    default:
                        createDialog(
                                activityContext.getResources().getString(
                                        R.string.g_login),
                                activityContext.getResources().getString(
                                        R.string.g_dialog_generic));
                        break;
                }
            }

            @Override
            public void onCompletion(Object obj) {
                // Unlike login, registration wipes local goals, challenges and workouts
                // unconditionally. Progress is not hidden here; it stays up through the sync and
                // is dismissed in updateDashBoard.
                saveCredentials(userCredentials.getUserName(),userCredentials.getPassword());

                GoalProvider.wipeGoals(activityContext);
                ChallengeProvider.wipeAll(activityContext);
                WorkoutProvider.wipeAll(activityContext);

                collectNetpulseData();
            }
        });
    }

    public void loginUser(final String userName , final String password) {
        showProgress();

        AccountServices.loginNetpulse( userName , password , activityContext , new AsyncCallback() {

            @Override
            public void onError(Integer statusCode, Object errors) {
                hideProgress();

                // 1 means no connection and 401 a wrong ID or passcode; other codes get the
                // generic message. None of these branches notify observers, so the login screen
                // stays open.
                switch (statusCode) {
                    case 1:// means
                        // no internet

                        createDialog(activityContext
                                        .getResources().getString(
                                                R.string.g_dialog_sorry), activityContext
                                        .getResources().getString(R.string.g_dialog_no_connection));
                        break;

                    case 401: // means wrong ID/PW
                        createDialog(activityContext.getResources().getString(
                                        R.string.g_login),
                                activityContext.getResources().getString(
                                        R.string.g_login_dialog_authfail));
                        break;

                    default:
                        createDialog(activityContext.getResources().getString(
                                        R.string.g_login),
                                activityContext.getResources().getString(
                                        R.string.g_dialog_generic));
                        break;
                }

            }

            @Override
            public void onCompletion(Object obj) {
                saveCredentials(userName,password);

                // The result is cast to Account, and its uuid decides whether the cached data
                // belongs to another user.
                String uuid = ((Account)obj).uuid;

                // Only a UUID that differs from the stored one stores the new value and wipes
                // local data. In either case the sync then runs, so data for the same user is
                // refreshed over what is kept.
                if (GalaxyPreferences.isNewUUID(activityContext, uuid)) {
                        GalaxyPreferences.setUUID(activityContext, uuid);

                        GoalProvider.wipeGoals(activityContext);
                        ChallengeProvider.wipeAll(activityContext);
                        WorkoutProvider.wipeAll(activityContext);

                    collectNetpulseData();
                } else {
                    collectNetpulseData();
                }
            }
        });
    }

    private void createDialog(String title, String message) {
        DialogUtils dialogUtils = new DialogUtils(activityContext);
        dialogUtils.createOkAlert(message, title);
    }

    private void saveCredentials(String userName, String password) {

        UserCredentials userCredentials = new UserCredentials();
        userCredentials.setPassword(password);
        userCredentials.setUserName(userName);

        // Credentials are written before the sync starts, so they stay saved even if the sync
        // later fails.
        GalaxyPreferences.setAccount(activityContext, userCredentials);

    }

    private void createProgressDialog() {

        if (progress != null) {
            Log.d("PPPs", "Progress Showing");
        } else {
            progress = new ProgressDialog(activityContext);
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Search and back are swallowed. Together with setCancelable(false), this
                    // means the user cannot dismiss the dialog; only hideProgress closes it.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                            || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            progress.setMessage(loadingMessage);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);

        }

    }

    private void showProgress() {
        // The isShowing checks make show and hide idempotent, so repeated calls from the account
        // request and the sync neither stack dialogs nor dismiss twice.
        if (progress != null && !progress.isShowing()) {
                progress.show();
        }
    }

    private void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * All five requests start back to back without waiting. Because each callback checks the whole
     * map, no order of completion is assumed.
     */
    protected void collectNetpulseData() {

        getActiveGoals();
        getChallenges();
        getWeeklyWorkouts();
        getDailyWorkout();
        getMonthlyWorkouts();

    }

    private void getActiveGoals() {

        // Each fetch reads the uuid from the NetpulseAccount singleton at the moment it starts.
        BaseAsyncTask asyncTask = GoalServices.getActiveGoal(activityContext, NetpulseAccount.getInstance().uuid, new AsyncCallback() {
            @Override
            public void onError(Integer statusCode, Object errors) {
                // Success and error are treated alike: whichever callback finds the queue done
                // passes its own result or error to the observers.
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(errors);
            }

            @Override
            public void onCompletion(Object obj) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(obj);
            }
        });

        // The name is the map key, and it differs for each fetch, so all five tasks coexist in
        // asyncMap.
        asyncTask.setAsyncName("goal");
        asyncMap.put(asyncTask.getAsyncName(),asyncTask);
    }

    private void getChallenges() {
        BaseAsyncTask asyncTask = ChallengeServices.getChallenges(activityContext,NetpulseAccount.getInstance().uuid,new AsyncCallback() {
            @Override
            public void onError(Integer statusCode, Object errors) {
                // Unlike the other fetches, a failed challenge fetch also marks the challenge data
                // as stale in preferences.
                GalaxyPreferences.setChallengeDataStale(activityContext);
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(errors);
            }

            @Override
            public void onCompletion(Object obj) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(obj);
            }
        });

        asyncTask.setAsyncName("challenges");
        asyncMap.put(asyncTask.getAsyncName(),asyncTask);

    }
    private void getWeeklyWorkouts() {

        BaseAsyncTask asyncTask = WorkoutServices.getWeeklyWorkouts(activityContext,NetpulseAccount.getInstance().uuid ,new AsyncCallback() {
            @Override
            public void onError(Integer statusCode, Object errors) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(errors);
            }

            @Override
            public void onCompletion(Object obj) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(obj);

            }
        });
        asyncTask.setAsyncName("weekly");
        asyncMap.put(asyncTask.getAsyncName(),asyncTask);

    }

    private void getDailyWorkout() {

        isSyncCompleted = 1;
        BaseAsyncTask asyncTask = WorkoutServices.getDailyWorkouts(activityContext,NetpulseAccount.getInstance().uuid,new AsyncCallback() {
            @Override
            public void onError(Integer statusCode, Object errors) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(errors);
            }

            @Override
            public void onCompletion(Object obj) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(obj);
            }
        });
        asyncTask.setAsyncName("daily");
        asyncMap.put(asyncTask.getAsyncName(),asyncTask);


    }
    private void getMonthlyWorkouts() {


        BaseAsyncTask asyncTask = WorkoutServices.getMonthlyWorkouts(activityContext,NetpulseAccount.getInstance().uuid ,new AsyncCallback() {

            @Override
            public void onError(Integer statusCode, Object errors) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(errors);
            }

            @Override
            public void onCompletion(Object obj) {
                if(isAsyncQueueFinished(asyncMap))
                updateDashBoard(obj);

            }

        });
        asyncTask.setAsyncName("monthly");
        asyncMap.put(asyncTask.getAsyncName(),asyncTask);


    }

    /**
     * Counts the tasks whose status is not FINISHED. With five tasks, when the last callback runs,
     * its own task is the only one left, so count is 1 and the result is true. If two are still
     * running, count is 2 and the result is false; a count of 0 also gives false.
     */
    private boolean isAsyncQueueFinished(Map<String,BaseAsyncTask> asyncMap)
    {
        boolean isQueueFinished = false;
        int count = 0;

        for (Map.Entry<String,BaseAsyncTask> entry : asyncMap.entrySet())
        {
            if(entry.getValue().getStatus() != AsyncTask.Status.FINISHED ) {
                count ++;
            }
        }

        // the calling task is still running, so exactly one unfinished task means the rest are done
        if(count == 1)
        {
            isQueueFinished = true;
        }

        return isQueueFinished;
    }

    /**
     * Marks the sync as not started and completed in preferences, clears isSyncCompleted and hides
     * progress before notifying, so the observer sees the finished state.
     */
    private void updateDashBoard(Object errorOrObject) {

        GalaxyPreferences.setSyncStarted(activityContext, false);
        GalaxyPreferences.setSyncCompleted(activityContext, true);

        Log.d("GALAXY_SYNC", "login completed" + " sync=" + GalaxyPreferences.getIsSync(activityContext) + ", started=" +GalaxyPreferences.getIsSyncStarted(activityContext));
        isSyncCompleted = 0;


        hideProgress();

        // Observable notifies only when the changed flag is set, so setChanged must come before
        // notifyObservers. Observers run synchronously on this thread, before the date is saved.
        setChanged();


        notifyObservers(errorOrObject);
        clearChanged();

        //save the date after the repo has finished sync data
        String date = GalaxyUtils.getCurrentDateAndTime();
        // The current date is written to a file named date only after the observers have run.
        Utilities.saveStringsToFile(date, "date", activityContext);


    }


    /**
     * Weight is checked before birthday, so when both fields carry errors only the weight message
     * shows. Matches ignore case, and any other content falls through to the generic sign-up
     * message.
     */
    private void handleErrors(AccountErrors errors) {
        // handles error when creating user
        AccountSpecificErrors e = errors.errors;

        if (e.weight != null
                && e.weight.equalsIgnoreCase("wrongFormat")) {
            createDialog(
                    activityContext.getResources().getString(
                            R.string.g_signup),
                    activityContext.getResources().getString(
                            R.string.g_signup_dialog_format_weight));
        } else if (e.birthday != null
                && e.birthday
                .equalsIgnoreCase("invalidOrUnderage")) {
            createDialog(
                    activityContext.getResources().getString(
                            R.string.g_signup),
                    activityContext.getResources().getString(
                            R.string.g_signup_dialog_format_dob));
        } else {
            // generic error
            createDialog(
                    activityContext.getResources().getString(
                            R.string.g_signup),
                    activityContext.getResources().getString(
                            R.string.g_dialog_generic));
        }

    }

}
