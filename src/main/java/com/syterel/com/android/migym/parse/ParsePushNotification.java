package com.syterel.com.android.migym.parse;

import android.app.Application;
import android.content.Context;

import com.syterel.com.migym.tilton.R;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseUser;

/**
 * This class handle the parse important configuration.
 *
 */


public class ParsePushNotification extends Application {
	/**
	 * This is set in onCreate, so getContext returns null before the application has been created.
	 */
	private static Context mContext;
	@Override
	public void onCreate() {
		super.onCreate();
		mContext=this;
		initializeParse(mContext);
	}
	/**
	 * This method gets the push keys from the string resources and initializes Parse
	 * @param context
	 */
	public void initializeParse(final Context context) {
		String app_id = getResources().getString(R.string.app_id);
		String client_key = getResources().getString(R.string.client_key);
		// Parse must be initialized here, before the automatic user and default ACL calls below
		// use it.
		Parse.initialize(this, app_id, client_key);
		// With this on, Parse gives an anonymous current user when nobody is logged in.
		ParseUser.enableAutomaticUser();
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(true);
		// The second argument applies this default ACL relative to the current user; every new
		// object gets public read access.
		ParseACL.setDefaultACL(defaultACL, true);
	}
	/**
	 * Context of this class
	 * @return
	 */
	public static Context getContext(){
		return mContext;
	}	

}
