/*
 * Runs the first-launch questions as a chain of alerts on an Activity, starting from the
 * constructor. The first asks whether the user is a member: yes opens the barcode screen, no asks
 * about a referral. The referral alert's yes opens the referral screen and its no opens the
 * free-trial screen. Each destination clears the first-time preference, starts its activity and
 * finishes the current one. app_name comes from the imported R; the other strings come from the
 * app's own R class.
 */
package com.syterel.com.android.migym.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.BarcodeCreateActivity;
import com.syterel.com.android.migym.View.Views.ReferralActivity;
import com.syterel.com.android.migym.View.Views.TryUsActivity;
import com.dm.zbar.android.scanner.R;

public class SplashScreenService {


	private Context activityContext;
	private AlertDialog alertDialog;
	private String message;
	private String title;
	private DialogUtils dialogUtils;
	
	public SplashScreenService(Context context) {

		this.activityContext = context;
		dialogUtils = new DialogUtils(activityContext);
		createBarCodeAlert();
	}
	
	public void createBarCodeAlert() {
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("title", title);

		String appName = activityContext.getResources().getString(R.string.app_name);
		this.message = activityContext.getResources().getString(com.syterel.com.migym.tilton.R.string.splash_are_you_member)+ " "+ appName+"?";
		this.title = "";

		// Listeners set through getButton replace the default click handling, so each handler
		// dismisses the dialog itself. getButton returns null until the dialog is shown, so this
		// relies on createAlert returning a shown dialog.
		alertDialog = dialogUtils.createAlert(message,title);

		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				startBarcodeActivity();
			}
		});

		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				showReferralDialog();
			}
		});

	}

	

	private void dismissDialog(){
		
		if(alertDialog != null && alertDialog.isShowing()){
			
			alertDialog.dismiss();
		}
	}
	
	private void startBarcodeActivity(){
		// The flag is only written when it is still true; either way it ends up false.
		if (Preferences.isFirstTime(activityContext)) {

			Preferences.setIsFirstTime(false, activityContext);
		}
		Intent myIntent = new Intent(activityContext, BarcodeCreateActivity.class);
		// Finishing the current activity keeps Back from returning to these questions.
		activityContext.startActivity(myIntent);
		((Activity) activityContext).finish();

	}
	private void showReferralDialog()
	{
		
		this.message = activityContext.getResources().getString(com.syterel.com.migym.tilton.R.string.splash_have_referral);
		this.title = "";
		// Replaces the alertDialog field, so these handlers dismiss the referral alert and not the
		// first one.
		alertDialog = dialogUtils.createAlert(message,title);
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				startReferralActivity();
			}
		});

		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				startFreeTrialActivity();
			}
		});

		
		
	}
	
	private void startReferralActivity(){
		
		if (Preferences.isFirstTime(activityContext)) {

			Preferences.setIsFirstTime(false, activityContext);
		}
		Intent myIntent = new Intent(activityContext, ReferralActivity.class);
		activityContext.startActivity(myIntent);
		((Activity) activityContext).finish();

	}
	
	private void startFreeTrialActivity()
	{
		
		if (Preferences.isFirstTime(activityContext)) {

			Preferences.setIsFirstTime(false, activityContext);
		}
		Intent myIntent = new Intent(activityContext, TryUsActivity.class);
		activityContext.startActivity(myIntent);
		((Activity) activityContext).finish();

	}
}
