/*
 * Base activity for the Galaxy screens. It builds a non-cancelable wait dialog, offers alert
 * dialogs and keyboard and fade helpers, and moves between the login, dashboard, goal center and
 * challenges screens by starting the target and then finishing itself. activityInitialization must
 * run first, because it creates the progress dialog and fills the static context, intent and
 * activityList. On resume, screens whose class name is in activityList start a server sync, except
 * on their first resume or when coming back from the mail chooser. When GalaxySyncData notifies
 * SyncHandler, the most recently initialized screen is finished and relaunched with its own
 * intent.
 */
package com.syterel.com.android.migym.galaxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.challenge.ChallengesActivity;
import com.syterel.com.android.migym.galaxy.dashboard.DashboardActivity;
import com.syterel.com.android.migym.galaxy.goal.GoalCenterActivity;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GalaxyActivity extends BaseSherlockActivity {
	
	/**
	 * Created in activityInitialization and null before that, which is why showProgress and
	 * hideProgress check it.
	 */
	private ProgressDialog progress;
	/**
	 * Holds only the most recently built alert; building a new one replaces the reference without
	 * dismissing the earlier dialog.
	 */
	private AlertDialog alert;
	private SyncHandler syncHandler;
	/**
	 * Static, so all instances share it. Each activityInitialization overwrites it with the newest
	 * screen's launch intent, and SyncHandler clears it after relaunching.
	 */
	private static Intent intent;
	/**
	 * Static and set alongside intent. SyncHandler finishes and restarts this activity, then nulls
	 * it, so a repeated notification does nothing until the next activityInitialization.
	 */
	private static Activity context;
	/**
	 * Simple class name of the concrete subclass, for example "DashboardActivity", which is
	 * matched against activityList.
	 */
	private String activityName;
	/**
	 * Names of the screens that sync on resume; the list is rebuilt on each
	 * activityInitialization.
	 */
	private static ArrayList<String> activityList;
	/**
	 * Starts false; the first qualifying onResume sets it instead of syncing, and later resumes
	 * sync.
	 */
	private boolean isActivityLoaded = false;
	/**
	 * Set by sendMail so that the resume after the mail chooser skips the sync; that resume clears
	 * it again.
	 */
	private boolean isLoadingExternalApplication;
	
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}
	
	protected void displayNoConnection()
	{
		createAndShowDialog(R.string.g_dialog_sorry, R.string.g_dialog_no_connection, null);
	}
	
	protected void createAndShowDialog(int titleId, int msgId, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.g_dialog_positive, listener);
		alert = builder.create();
		alert.show();
	}
	
	protected void createAndShowTwoButtonDialog(int titleId, int msgId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.g_dialog_positive, positiveListener);
		builder.setNegativeButton(R.string.g_dialog_negative, negativeListener);
		alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Works like the resource-id overload but takes literal title and message text; the button
	 * label still comes from a resource.
	 */
	protected void createAndShowDialog(String titleId, String msgId, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.g_dialog_positive, listener);
		alert = builder.create();
		alert.show();
	}

	@Override
	public void activityInitialization() {
		Utilities.currentActivity = this;
		context = this;
		intent = getIntent();
		activityList = new ArrayList<String>();
		activityList.add("DashboardActivity");
		activityList.add("GoalCenterActivity");
		activityList.add("ChallengesActivity");
		// getSimpleName drops the package, so a subclass GoalCenterActivity yields
		// "GoalCenterActivity", which equals a list entry.
		activityName = this.getClass().getSimpleName();
		progress = new ProgressDialog(this);
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) 
            {
            	// Returning true consumes search and back presses so they cannot close the dialog;
            	// together with setCancelable(false) below, only hideProgress closes it.
            	if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            		return true;
            	else
            		return false;
            }
		});
		progress.setMessage(this.getString(R.string.g_dialog_please_wait));
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void refreshScreen() {
		
	}
	
	/**
	 * Passes the challenge and a FROM_CHALLENGE value of 1, then finishes this screen so it leaves
	 * the back stack.
	 */
	protected void toChallenges(Challenge challenge) {
    	Intent i = new Intent(this, ChallengesActivity.class);
    	i.putExtra(ChallengesActivity.CHALLENGE_KEY, challenge);
    	i.putExtra(ChallengesActivity.FROM_CHALLENGE, 1);
    	startActivity(i);
    	finish();
    	// Called after startActivity and finish so the slide animation replaces the default
    	// transition.
    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void toLogin() {
		startActivity(new Intent(this, LoginActivity.class));
    	finish();
    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void toDashboard() {
		startActivity(new Intent(this, DashboardActivity.class));
		finish();
    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void toDashBoardFromLogin() {
    	startActivity(new Intent(this, DashboardActivity.class));
    	finish();
    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void toGoalCenter() {
		startActivity(new Intent(this, GoalCenterActivity.class));
    	finish();
    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	protected void onPause() {
		// Dismisses the wait dialog before pausing so it does not stay showing over a paused
		// screen.
		hideProgress();
		super.onPause();
	}
	
	protected void showProgress()
	{
		if(progress != null)
			progress.show();
	}

	protected void hideProgress()
	{
		if(progress != null)
			progress.dismiss();
	}
	
	protected void hideKeyboard(EditText editText)
	{
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	protected void showKeyboard(EditText editText)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested before the toggle so the soft keyboard attaches to this field.
		editText.requestFocus();
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	protected void showKeyboardForDialog(EditText editText, Dialog dialog)
	{
		// Only installs a listener; the dialog window is told to keep the keyboard visible once
		// the field gains focus.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
		    public void onFocusChange(View v, boolean hasFocus) 
		    {
		        if(hasFocus)
		        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		    }
		});
	}
	
	public void restartActivity()
	{
		 // Relaunches this screen with the intent that started it; FLAG_ACTIVITY_NO_ANIMATION and
		 // both overridePendingTransition(0, 0) calls suppress the close and open animations.
		 Intent intent = getIntent();
		 overridePendingTransition(0, 0);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 finish();
		 overridePendingTransition(0, 0);
		 startActivity(intent);
	}

	public void fadeOut(final View view) {
		Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fade.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// Set when the animation ends so the view stays hidden afterwards; INVISIBLE keeps
				// its layout space.
				view.setVisibility(View.INVISIBLE);
			}
		});
		view.setAnimation(fade);
		view.startAnimation(fade);
	}
	
	public void fadeIn(final View view) {
		Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fade.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
		view.setAnimation(fade);
		view.startAnimation(fade);
	}
	
	public void sendMail(String body, String recipient) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ recipient });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "IOException");
		i.putExtra(android.content.Intent.EXTRA_TEXT, body);
		
		try {
		    // the return from the mail app is no new start, so it syncs nothing
		    isLoadingExternalApplication = true;
		    startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() 
	{	
		// Example: a DashboardActivity with isSyncCompleted 0 skips the sync on its first resume,
		// syncs on later ones, and skips once after sendMail; screens not in the list never sync
		// here.
		if(GalaxySyncData.isSyncCompleted == 0 && isActivityFound(activityList))
		{
			if(isActivityLoaded && !isLoadingExternalApplication)
			{
				syncDataFromServer();
			}
			else
			{
				isActivityLoaded = true; //Suppress sync on application start.
				isLoadingExternalApplication = false;
			}
		}
		super.onResume();
	}
	
	/**
	 * Builds a fresh GalaxySyncData for the current context with the refresh message, registers a
	 * new SyncHandler as its only observer and asks for the active goals; the restart itself
	 * happens later in SyncHandler.update.
	 */
	public void syncDataFromServer()
	{	
		String loadingMessage = getResources().getString(R.string.g_dialog_refresh);
		GalaxySyncData galaxySyncData = new GalaxySyncData(getCurrentContext(), loadingMessage);
		syncHandler = new SyncHandler();
		
		// Drops any observers already on the object so only this handler hears the result.
		if(galaxySyncData.countObservers() > 0)
			galaxySyncData.deleteObservers();
		
		galaxySyncData.addObserver(syncHandler);
		
		//Get list of active goals
		galaxySyncData.getActiveGoals();
	}
	
	/**
	 * Returns true when an entry, trimmed and compared without regard to case, equals
	 * activityName; a null name or list gives false.
	 */
	private boolean isActivityFound( ArrayList<String> listOfActivities )
	{
		Boolean found = false;
		if(activityName != null && listOfActivities != null)
		{
			for(String activity : listOfActivities)
			{
				if(activity.toString().trim().equalsIgnoreCase(activityName))
				{
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	/**
	 * Inner class, so activityList and isActivityFound here belong to the activity that started
	 * the sync.
	 */
	public class SyncHandler implements Observer
	{
		@Override
		public void update(Observable observable, Object data) 
		{
			if(context != null && intent != null)
			{
				// Passes only when the current activity's direct superclass is GalaxyActivity, so
				// a deeper subclass is not restarted.
				if(Utilities.currentActivity.getClass().getSuperclass().equals(GalaxyActivity.class) && isActivityFound(activityList))
				{
					// Acts on the shared static activity and intent from the latest
					// activityInitialization, which may not be the instance that started the sync.
					context.finish();
					context.startActivity(intent);
					context.overridePendingTransition(0, 0);
					context = null;
					intent = null;
				}
			}
		}
	}
}
