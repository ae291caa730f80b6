/*
 * Shows a first-launch dialog as soon as it is built, asking whether the user is a gym member. The
 * member button opens the membership sign-in screen, and the non-member button opens the Try Us
 * screen. Both paths clear the first-time preference, finish the hosting activity and slide in the
 * next screen.
 */
package com.syterel.com.android.migym.trp.login.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.View.Views.TryUsActivity;
import com.syterel.com.android.migym.trp.login.views.MemberShipSignInActivity;
import com.syterel.com.migym.tilton.R;

public class TRPLoginService {
	
	private Context activityContext;
	private Activity activity;

	public TRPLoginService(Context activityContext) {
		this.activityContext = activityContext;
		// The cast means the context passed in must be an Activity, or construction throws
		// ClassCastException.
		activity = (Activity)activityContext;
		createFirstLaunchAlert();
	}

	public void createFirstLaunchAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(activityContext.getResources().getString(R.string.title_activity_membership_signin_activity));

		String message = String.format(activityContext.getResources().getString(R.string.mem_alert_message), activityContext.getResources().getString(com.dm.zbar.android.scanner.R.string.app_name));
		
		builder.setMessage(message);
		builder.setCancelable(true);
		// The negative button means member and the positive button means non-member, so swapping
		// them would route users to the wrong screen.
		builder.setNegativeButton(activityContext.getResources().getString(R.string.mem_member),new MemberListener());
		builder.setPositiveButton(R.string.mem_non_member, new NonMemberListener());
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Back and search are consumed, and outside touches are off, so the user has to pick one
		// of the two buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
						|| (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {				
					return true;
				}
				return false;
			}
		});
		// Skips showing the dialog while the activity is finishing, so no window is attached to a
		// closing activity.
		if( !activity.isFinishing() ){
			dialog.show();
		}
	
	}
	private void dismissDialog(DialogInterface dialog){
		if( dialog != null ){
			dialog.dismiss();
		}	
	}
	
	private void setTheAppIsNotFirst(){
		// Writes the preference only while it is still true, so repeated calls do nothing more.
		if(Preferences.isFirstTime(activityContext)){
			Preferences.setIsFirstTime(false,activityContext);
		}		
	}
	
	private final class MemberListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismissDialog(dialog);		
			gotoMemberSignInView();		
		}		
	}
	
	private final class NonMemberListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismissDialog(dialog);
			gotoTryUsView();
		}		
	}
	
	/**
	 * 
	 * if the user is not a member, direct him to the "Try Us" page.
	 * 
	 **/
	
	private void gotoTryUsView(){
		setTheAppIsNotFirst();	
		Intent trysIntent = new Intent(activityContext, TryUsActivity.class);
		activity.startActivity(trysIntent);
		// Finishing removes the first-launch screen from the back stack. The transition is
		// overridden after startActivity so the slide-left animation is used.
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);		
	}
	
	
	private void gotoMemberSignInView(){
		setTheAppIsNotFirst();	
		Intent trysIntent = new Intent(activityContext, MemberShipSignInActivity.class);
		activity.startActivity(trysIntent);
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);		
	}
}
