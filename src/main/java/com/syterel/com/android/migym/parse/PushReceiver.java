package com.syterel.com.android.migym.parse;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.View.Views.AdminNotificationActivity;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the receiver which gets the push notification and diplays it as notification.
 * 
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    /**
     * Both fields are overwritten on every broadcast; they hold the last receiver instance and
     * manager used.
     */
    private static PushReceiver instance;
    private static GymManager gymManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A manifest-declared receiver gets a fresh object per broadcast, so this only ever points
        // at the latest one.
        instance = this;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                String data = extras.getString("com.parse.Data");
                // Payloads with a missing or empty "com.parse.Data" extra are ignored: nothing is
                // stored and nothing is shown.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                    // The JSON is parsed twice, once to check it is valid JSON and once by Gson
                    // into the model; a JSONException skips storing.
                    AdminNotification adminNotification = new Gson().fromJson(jsonObject.toString(), AdminNotification.class);
                    gymManager = GymManager.getInstance(context);
                    gymManager.insertNotification(adminNotification);
                    // The flag is set whether or not a system notification is shown, so the
                    // foreground case can still show the new notification.
                    Preferences.setNewNotificationExists(context, true);
                    // check application is background or foreground.
                    // Push notification is displayed only when the app is in background
                    if (!isAppForeground(context))
                        generateNotification(context, R.drawable.icon, jsonObject);
                    else
                        Log.d(TAG, "Application in fore ground");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "JSONException: " + e.getMessage());
            }
        }
    }

    /**
     * Methods to check the application running background or foreground
     *
     * @param context
     * @return
     */
    public boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is inspected. On newer platforms getRunningTasks returns only
        // the caller's own tasks, so the process's own importance decides after it.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName activity = runningTasks.get(0).topActivity;
            if (!activity.getPackageName().equals(context.getPackageName()))
                return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;

    }

    /**
     * Method To generate notification
     *
     * @param context    Passing instance of class
     * @param icon       Passing icon for display in notification bar
     * @param jsonObject Push payload holding the content for display in notification
     */
    public static void generateNotification(Context context, int icon, JSONObject jsonObject) {
        // A fixed ID means each new push replaces the previous notification instead of adding
        // another.
        int notifyID = 1;
        // Fallback text used when the payload has no "alert" key or its value cannot be read as a
        // string.
        String message = "New alert!";
        if (jsonObject.has("alert")) {
            try {
                message = jsonObject.getString("alert");
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(Log.ERROR, " PushReceiver get message from parse", e.getMessage());
            }
        }
        // The title comes from the scanner library's app_name resource, not this app's R class.
        String title = context.getString(com.dm.zbar.android.scanner.R.string.app_name);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message);

        NotificationCompat.InboxStyle inboxstyle = new NotificationCompat.InboxStyle();
        inboxstyle.setBigContentTitle(title);
        inboxstyle.addLine(message);
        mBuilder.setStyle(inboxstyle);
        // Get intent for back stack
        Intent resultIntent = new Intent(context, AdminNotificationActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the manifest-declared parents of AdminNotificationActivity, so Back from it leads
        // into the app instead of out of it.
        stackBuilder.addParentStack(AdminNotificationActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 plus FLAG_UPDATE_CURRENT reuses and updates one PendingIntent;
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is removed when tapped.
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(notifyID, mBuilder.build());


    }
}
