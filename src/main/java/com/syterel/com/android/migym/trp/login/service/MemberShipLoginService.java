/*
 * Sends a member's login details to a server and turns the JSON reply into a MemberShipLogin for a
 * caller-supplied Observer. callMemberShipLoginService shows a blocking progress dialog and starts
 * an AsyncTask. The task's constructor fills in the endpoint URL, doInBackground posts the form
 * and reads the reply, and onPostExecute on the main thread parses it, closes the dialog and calls
 * the observer. Any network failure becomes a status JSON string, so the observer is called on
 * every completed task.
 */
package com.syterel.com.android.migym.trp.login.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.trp.login.info.MemberShipLogin;
import com.syterel.com.migym.tilton.R;
import com.parse.ParseInstallation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberShipLoginService extends Observable {
	
	/**
	 * JSON keys shared by the request built in doPost and the reply read in parseResponse. The
	 * request sends the member number under membership_id, and the reply returns it under barcode.
	 */
	private String STATUS_CODE = "status_code";
	private String BARCODE = "barcode";
	private String FIRST_NAME = "first_name";
	private String LAST_NAME = "last_name";
	private String EMAIL = "email";
	private String MOBILE_NUMBER = "mobile_phone";
	private String INSTALLATION_ID = "installation_id";
	private String ZIP_CODE = "zip";
	private String ADDRESS = "address";
	private String FAVORITE_RESULT_ID = "favorite_result_id";
	private String REMOTE_USER_ID = "remote_user_id";
	private String STATUS_MESSAGE = "status_message";
	private String MEMBERSHIP_ID = "membership_id";
	private String PARAM_KEY = "loginInfo";
	/**
	 * Written by each task's constructor and read later by doPost on the background thread, so it
	 * holds the URL built for the most recently created task.
	 */
	private String memShipLoginApi;
	
	
	private Context myActivity;
	private ProgressDialog dialog;
	/**
	 * Replaced on every call, so if a second login starts before the first finishes, both results
	 * reach the newer observer.
	 */
	private Observer observer;
	

	public MemberShipLoginService(Context context) {
		this.myActivity = context;
	}

	/**
	 * The dialog is shown before the task starts, and onPostExecute is what closes it;
	 * AsyncTask.execute must be called from the main thread.
	 */
	public void callMemberShipLoginService(MemberShipLogin memberShipLogin, Observer observer) {
		showDialog();
		this.observer = observer;
		new MemberShipLoginRegisterTask(myActivity, memberShipLogin).execute();
	}

	public class MemberShipLoginRegisterTask extends
			AsyncTask<String, Void, String> {

		private MemberShipLogin memberShipLogin;
		

		public MemberShipLoginRegisterTask(Context myActivity, MemberShipLogin memberShipLogin) {	
			this.memberShipLogin = memberShipLogin;
			// Fills the login API template with the cloud database directory from the GymConfig
			// singleton.
			memShipLoginApi = String.format(GymConstants.MEMSHIP_LOGIN_API,GymConfig.getInstance().getCloud_db_directory());
		}
	

		@Override
		protected String doInBackground(String... params) {
			// The String params are not used; the request data comes from the MemberShipLogin
			// given to the constructor.
			return doPost();
		}
		
		

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.d("TRP login response", result);				
				// A failure is never null here: doPost falls back to a status JSON string, and a
				// non-JSON body such as "Did not work!" lands in the catch below, which closes the
				// dialog and hands the observer a login without a success status.
				JSONObject obj = new JSONObject(result.toString());
				final MemberShipLogin memberShipLogin =  parseResponse(obj);
				dismissDialog();
				setChanged();
				notifyObservers();
				// The observer receives this service as the Observable argument and the parsed
				// login as the data argument.
				observer.update(MemberShipLoginService.this, memberShipLogin);			
				super.onPostExecute(result);
			} catch (JSONException e) {
				Log.d("TRP login error", "" + e.toString());
				dismissDialog();
				observer.update(MemberShipLoginService.this, new MemberShipLogin());
			}

		}

		private MemberShipLogin parseResponse(JSONObject jsonObject) {
			MemberShipLogin memberShipLogin = new MemberShipLogin();
			try {	
				// trim lets a padded code such as " success " still match. If status_code is
				// absent, getString throws and the catch below returns a login with no fields set.
				String statusCode = jsonObject.getString(STATUS_CODE).toString().trim();
				// Only a success code fills the profile fields. Any other code keeps just the code
				// and message; for example, doPost's fallback gives CONNECTION_TIMOUT with "Your
				// connection timedout".
				if(GymConstants.SUCCESS.equalsIgnoreCase(statusCode)){
					memberShipLogin.statusCode = statusCode;
					memberShipLogin.memeberShipNumber = jsonObject.getString(BARCODE);
					memberShipLogin.fName = jsonObject.getString(FIRST_NAME);
					memberShipLogin.lName = jsonObject.getString(LAST_NAME);
					memberShipLogin.email = jsonObject.getString(EMAIL);
					memberShipLogin.mobileNumber = jsonObject.getString(MOBILE_NUMBER);
					memberShipLogin.postalCode = jsonObject.getString(ZIP_CODE);
					memberShipLogin.street = jsonObject.getString(ADDRESS);
					memberShipLogin.favoriteResultId = jsonObject.getString(FAVORITE_RESULT_ID);
					memberShipLogin.remoteUserId = jsonObject.getString(REMOTE_USER_ID);		
					memberShipLogin.statusMessage = "";
				}else{
					memberShipLogin.statusCode = statusCode;	
					memberShipLogin.statusMessage = jsonObject.getString(STATUS_MESSAGE);
				}
			} catch (JSONException e) {
				// If a field is missing partway through, the fields set before it are kept and the
				// rest stay unset.
				Log.d("TRP login error parseResponse JSONException", "" + e.toString());
			}		

			return memberShipLogin;
		}
		

		private String doPost() {
			String result = "";
			try {
				// The Parse installation id is sent with the login so the server can tie the
				// device to the member.
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				String installationId = installation.getInstallationId();
                Log.d("parseInstalation", installationId );
				// 1. create HttpClient
				HttpParams httpParameters = new BasicHttpParams();
				// Both the connect and read limits are 60000 ms; exceeding either one ends in the
				// timeout status JSON below.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				// 2. make POST request to the given URL
				HttpPost httpPost = new HttpPost(
						memShipLoginApi);		
			
				// 3. build jsonObject
				JSONObject jsonObject = new JSONObject();
				jsonObject.accumulate(MEMBERSHIP_ID, memberShipLogin.memeberShipNumber);
				jsonObject.accumulate(EMAIL, memberShipLogin.email);
				jsonObject.accumulate(FIRST_NAME, memberShipLogin.fName);
				jsonObject.accumulate(LAST_NAME, memberShipLogin.lName);
				jsonObject.accumulate(ZIP_CODE, memberShipLogin.postalCode);
				jsonObject.accumulate(ADDRESS, memberShipLogin.street);
				jsonObject.accumulate(MOBILE_NUMBER, memberShipLogin.mobileNumber);
				jsonObject.accumulate(INSTALLATION_ID, installationId);
				
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();         
				// The whole JSON object travels as one url-encoded form field named loginInfo, not
				// as a raw JSON body.
				nameValuePairs.add(new BasicNameValuePair(PARAM_KEY, jsonObject.toString()));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
				// 6. Execute POST request to the given URL
				HttpResponse httpResponse = httpclient.execute(httpPost);
				// 7. receive response as inputStream
				httpResponse.getStatusLine().getStatusCode();
				// The body is read whatever the HTTP status, so a server error page goes on to
				// JSON parsing.
				InputStream inputStream = httpResponse.getEntity().getContent();
				// 8. convert inputStream to string
				if (inputStream != null) {
					result = convertInputStreamToString(inputStream);
				} else {
					result = "Did not work!";
				}
			}    catch  (ConnectTimeoutException  | SocketTimeoutException e) {
				result ="{\"status_code\":\"CONNECTION_TIMOUT\",\"status_message\":\"Your connection timedout\"}";
			
			}
			catch (Exception e) {		
				// Every other failure, including a missing Parse installation, returns the same
				// status JSON, so the user sees the timeout message.
				result ="{\"status_code\":\"CONNECTION_TIMOUT\",\"status_message\":\"Your connection timedout\"}";
			}

			return result;
		}

		private String convertInputStreamToString(InputStream inputStream)
				throws IOException {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));

			String result = "";
			String line;
			// readLine drops line breaks, so a multi-line body is joined into one string; this
			// does not affect JSON parsing.
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
			inputStream.close();

			return result;

		}
	}
	
	/**
	 * Builds a spinner dialog that cannot be closed by touch, back or search, so only
	 * dismissDialog removes it.
	 */
	private void showDialog(){
		dialog = new ProgressDialog(myActivity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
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

		dialog.setMessage(myActivity.getResources().getString(R.string.please_wait));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);		
		if( myActivity != null ){
			dialog.show();
		}
	}
	
	private void dismissDialog(){
		if( dialog != null && dialog.isShowing() ){
			// Cancelable is restored before dismiss, because showDialog turned it off.
			dialog.setCancelable(true);
			dialog.dismiss();
		}	
	}
}
