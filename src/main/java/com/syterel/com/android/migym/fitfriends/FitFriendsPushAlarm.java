/*
 * Turns every FitFriends alarm broadcast into a start of FitFriendNotificationService; nothing in
 * the received intent is read.
 */
package com.syterel.com.android.migym.fitfriends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syterel.com.android.migym.fitfriends.service.FitFriendNotificationService;

/**
 * The receiver of the FitFriends alarm: each alarm starts FitFriendNotificationService.
 */
public class FitFriendsPushAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The explicit intent names the service class, so it needs no action or extras.
		context.startService(new Intent(context, FitFriendNotificationService.class));
	}
}
