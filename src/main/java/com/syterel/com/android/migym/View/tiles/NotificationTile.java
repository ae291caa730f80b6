/*
 * Polls the data listener for notification text on a timer. Each timer run stores the result in
 * notificationText and posts a message to viewHandler. The handler compares the stored text with
 * the shown text and starts a fade only when they differ. Polling begins in the constructor.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.syterel.com.android.migym.View.FadingTextView;
import com.syterel.com.migym.tilton.R;

import java.text.ParseException;
import java.util.TimerTask;

public class NotificationTile extends AbstractTile {
    /**
     * Shown when the listener returns null or an empty string; the handler also checks for it so
     * the same fallback is not faded in again.
     */
    private String DEFAULT_NO_NOTIFICATIONS = "No notifications.";
    private int TIMER_PERIOD = 4000;
    protected TimerTask updateNotificationsTask;
    private int totalIterations = 0;
    private FadingTextView notificationTextView;
    private String notificationText;
    private Handler viewHandler;


    public NotificationTile(Context context) {
        super(context, R.layout.tile_notification);
        notificationTextView = (FadingTextView) findViewById(R.id.tile_notification_text);
        notificationTextView.setTextColor(textColor);
        TextView title = (TextView) findViewById(R.id.tile_notification_title);
        title.setTextColor(textColor);

        // Created on the constructor's thread, so handleMessage and its view changes run there
        // instead of on the timer thread.
        viewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A fade starts only when the text differs from the current text, and not again
                // to the default message while it is shown.
                if (!notificationTextView.getText().equals(notificationText) && !(TextUtils.isEmpty(notificationText) && notificationTextView.getText().equals(DEFAULT_NO_NOTIFICATIONS))) {

                    if (TextUtils.isEmpty(notificationText)) {
                        notificationTextView.startFadeAnimation(DEFAULT_NO_NOTIFICATIONS);
                    }
                    else{
                        notificationTextView.startFadeAnimation(notificationText);
                    }
                }
            }
        };
        startTimer();
    }

    private void createNewTask() {
        updateNotificationsTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // If a ParseException is thrown, notificationText keeps its previous value.
                    notificationText = dataListener.primaryStringForTile(getType(), totalIterations);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The handler never reads the code 1; any message triggers the comparison.
                viewHandler.obtainMessage(1).sendToTarget();
            }
        };
    }

    @Override
    public void startTimer() {
        // A new task is built on every start because a TimerTask that has been scheduled cannot be
        // scheduled again.
        createNewTask();
        setUpdateTimer(updateNotificationsTask, TIMER_PERIOD);
    }

    @Override
    public TileType getType() {
        return TileType.Notification;
    }
}
