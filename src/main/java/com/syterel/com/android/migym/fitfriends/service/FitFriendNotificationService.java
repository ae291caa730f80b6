/*
 * Builds the status-bar notification for FitFriends chat messages. Messages reach it through a
 * Handler: notifyUser posts a NotificationMessage, and handleMessage passes it to
 * generateNotification on the handler's thread. generateNotification posts only when another app's
 * activity is in the foreground. A running count of unseen messages is kept in a local file under
 * the key notificationnumber. That count sets the notification title, and a single fixed
 * notification ID is reused for every message.
 */
package com.syterel.com.android.migym.fitfriends.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.NotificationMessage;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.migym.tilton.R;

import java.util.List;

public class FitFriendNotificationService extends IntentService {

    /**
     * The string fields are key names used for local file entries and intent extras.
     */
    private String result = "";
    private String NOTIFICATION_NUMBER = "notificationnumber";
    private String CHANNEL_KEY = "NotificationMessage";
    private String APS_KEY = "aps";
    private String FROM_KEY ="from";
    private String ALERT_KEY = "alert";
    private String FLAG_KEY = "flag";
    private String CHAT_CHANNEL_KEY="channel";

    private NotificationMessage notificationMessage;
    private Thread fitFriendBackgroundThread;

    //handlers for updating on the main thread
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            NotificationMessage pnMsg = (NotificationMessage) msg.obj;
            handleMessageToNotify(pnMsg);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }

            }, 200);
        }
    };

    public FitFriendNotificationService(String name) {
        super("FitFriendNotificationService");
    }

    public FitFriendNotificationService() {
        super("FitFriendNotificationService");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The runnable runs on a new thread each time a start command arrives, so repeated
            // starts create repeated threads.
            fitFriendBackgroundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if(Preferences.getPushChannel(FitFriendNotificationService.this)!=null && !Preferences.getPushChannel(FitFriendNotificationService.this).toString().trim().equalsIgnoreCase("")){
                    }
                }
            });

            fitFriendBackgroundThread.start();
            Log.d("ONCREATE PUSH SERVICE", "onHandleIntent");
        }catch (Exception exception){
            Log.d("Exception onHandleIntent", ""+exception);
        }
        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
        // intent if the process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void handleMessageToNotify(NotificationMessage pubnubMessage) {
        generateNotification(getApplicationContext(), pubnubMessage);
        Log.d("handleMessageToNotify", "handleMessageToNotify" + pubnubMessage.getText());
    }

    private void notifyUser(NotificationMessage pnMsg) {
        // obtainMessage reuses a pooled Message already targeted at this handler; the notification
        // object rides in msg.obj.
        Message msg = handler.obtainMessage();
        msg.obj = pnMsg;
        try {
            handler.sendMessage(msg);
            Log.i("Received msg : ", pnMsg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSubscribeOnUpdate(String channel){
        String channelValue = "";
        try {
            // A non-empty channel is appended to the stored push channel with a comma, for example
            // stored "a" and channel "b" give "a,b"; an empty one falls back to the stored value
            // alone.
            if (!(channel.length() <= 0)) {
                channelValue = "" + Preferences.getPushChannel(this) + "" + "," + channel + "";
            } else {
                channelValue = Preferences.getPushChannel(this);
            }

            if (channelValue != null && !channelValue.toString().trim().equalsIgnoreCase("")) {
                Log.d("ONSTART", "channel " + channelValue);
                presence(channelValue);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    private void presence(String channel) {
        // The comma-joined list from startSubscribeOnUpdate is split back into single channel
        // names here.
        String[] channelArray = channel.split(",");
        for (int i = 0; i < channelArray.length; i++) {

        }
    }

    private void setNotificationNumber(){
        String notificationNumber = Utilities.getStringFromFile(getApplicationContext(), NOTIFICATION_NUMBER).toString().trim();
        // Seeding the counter with "0" when the file entry is blank lets the later
        // Integer.parseInt succeed on the first message.
        if("".equalsIgnoreCase(notificationNumber)){
            Utilities.saveStringsToFile("0", NOTIFICATION_NUMBER, getApplicationContext());
        }
    }

    private String getBackgroundActivity(){
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The first RunningTaskInfo describes the task at the front, so its top activity's package
        // tells which app the user is looking at.
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(100);
        return taskInfo.get(0).topActivity.getPackageName().toString().trim();
    }

    private void generateNotification(Context context, NotificationMessage notificationMessage) {
        try {
            String message = notificationMessage.getText();
            long when = System.currentTimeMillis();
            String chatChannelNotify = notificationMessage.getChatChannelNotify();

            // This call must precede the parseInt below, which reads the counter it may
            // initialise.
            setNotificationNumber();

            if(!"".equalsIgnoreCase(message.toString().trim()) && message != null){
                String packageName = getApplicationContext().getPackageName();

                String pack = getBackgroundActivity();

                saveToFile();

                Intent notificationIntent=null;
                    // The notification is built only when the foreground package differs from this
                    // app's own package.
                    if (!packageName.toString().trim().equalsIgnoreCase(pack)) {

                        String title = "";
                        int notification_number = Integer.parseInt(Utilities.getStringFromFile(getApplicationContext(), NOTIFICATION_NUMBER));

                        notification_number += 1;
                        int icon = R.drawable.icon;

                        notificationIntent = new Intent(getApplicationContext(), MiGym.class);
                        // The title counts messages when the counter passes 1 and the text lacks
                        // at least one of the three phrases. For example, a stored "2" becomes 3
                        // and gives "3 FitFriends messages"; a stored "0" becomes 1 and gives
                        // "FitFriends message".
                        if (notification_number > 1 && (!message.toString().contains("started a group") || !message.toString().contains("created a group") || !message.toString().trim().contains("started a conversation"))) {
                            title = notification_number + " FitFriends messages";
                        } else {
                            title = "FitFriends message";
                        }

                        // Storing the incremented count makes the next message's title one higher,
                        // until something else resets the file.
                        Utilities.saveStringsToFile(String.valueOf(notification_number), NOTIFICATION_NUMBER, getApplicationContext());

                        notificationIntent.putExtra(CHANNEL_KEY, chatChannelNotify);
                        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and
                        // replaces its extras, so tapping opens MiGym with the latest message's
                        // channel.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification notification;

                        // Devices at or above the configured Jelly Bean level use the framework
                        // builder; older ones use the support-library compat builder.
                        if (Build.VERSION.SDK_INT >= GymConstants.SDK_VERSION_JELLYBEAN) {
                            Notification.Builder builder = new Notification.Builder(context)
                                    .setContentIntent(pendingIntent)
                                    .setContentTitle(title)
                                    .setContentText(message)
                                    .setSmallIcon(icon)
                                    .setWhen(when);
                            notification = builder.build();
                        } else {
                            NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(context)
                                    .setContentIntent(pendingIntent)
                                    .setContentTitle(title)
                                    .setContentText(message)
                                    .setSmallIcon(icon)
                                    .setWhen(when);
                            notification = notification_builder.build();
                        }
                        // Assigning defaults first discards any defaults from the builder, then
                        // adds vibration; auto-cancel removes the notification when tapped.
                        notification.defaults = Notification.DEFAULT_SOUND;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        // The small icon set on the builder is replaced here, with the chat icon
                        // for channel "fitfriend" and the general icon for any other.
                        if(chatChannelNotify.toString().trim().equalsIgnoreCase("fitfriend")){
                            notification.icon = R.drawable.newmessageicon;
                        }else{
                            notification.icon = R.drawable.notifications_icon;
                        }
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancelling all notifications and then posting under one fixed ID leaves
                        // a single FitFriends notification showing.
                        nm.cancelAll();
                        nm.notify(GymConstants.FITFRIEND_NOTIFICATION_ID, notification);
                    }
        }
        } catch (Exception exception) {
            // Any failure, such as a null message or a non-numeric counter, is logged and no
            // notification is posted.
            Log.d("Exception generateNotification", exception+"");
        }
    }

    private void saveToFile(){
        // Writes a "true" flag under the key push each time a non-empty message is processed.
        Utilities.saveStringsToFile("true","push", getApplicationContext());
    }


}
