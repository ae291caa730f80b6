/*
 * Runs HTTP requests with Apache HttpClient on AsyncTask threads and hands back the response body
 * as a String. In the first use, a caller builds it with the two-argument constructor, adds params
 * and observers, then calls execute with a method. That shows a progress dialog and passes the
 * result to notifyObservers on the main thread. In the second use, the four-argument constructor
 * posts the params at once and gives the body straight to its single observer, without a dialog.
 * The given Context must be an Activity.
 */
package com.syterel.com.android.migym.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.migym.tilton.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkService extends Observable {

	private String urlString;
	private Context context;
	/**
	 * Starts as an empty list; the four-argument constructor replaces it with the caller's list.
	 */
	private ArrayList<NameValuePair> paramsData = new ArrayList<NameValuePair>();
	private String responseData, message;
	private int responseCode;
	private ProgressDialog dialog;
	private Activity activity;
	private Observer observer;


	public enum RequestMethod {
		GET, POST, PUT
	}

	public NetworkService(String urlString, Context context) {
		super();
		this.urlString = urlString;
		this.context = context;
		// The cast throws ClassCastException for a Context that is not an Activity.
		this.activity = (Activity) context;
	}
	public NetworkService(String urlString, Context context,final Observer observer,final ArrayList<NameValuePair> paramsData) {
		this.paramsData = paramsData;
		this.urlString = urlString;
		this.context = context;
		this.activity = (Activity) context;
		this.observer=observer;
		// The request starts inside the constructor. The observer is set first, and the result
		// only reaches it later in onPostExecute.
		new GetRewardTaskForTile().execute();

	}


	public String getResponse() {
		return responseData;
	}

	public String getErrorMessage() {
		return message;
	}

	public int getResponseCode() {
		return responseCode;
	}
	/**
	 * When there is no connection, no task runs. Observers instead get an empty string, and a
	 * no-network alert is shown. Observers must be registered before this call, or they miss the
	 * result.
	 */
	public void execute(RequestMethod method) throws Exception {
		CheckConnectivity connectivity = new CheckConnectivity();
		if (connectivity.checkNow(context)) {
			switch (method) {
			case GET: {
				new GetServerAccess().execute();
				break;
			}
			case POST: {
				new PostServerAccess().execute();
				break;
			}
			case PUT: {
				new PutServerAccess().execute();
				break;
			}
			}
		} else {
			// Observable only notifies when the changed flag is set.
			this.setChanged();
			this.notifyObservers("");

			DialogUtils alert = new DialogUtils(context);
			alert.createOkAlert(context.getResources().getString(R.string.no_network),"");
		}

	}

	/**
	 * Only the POST tasks send these params; the GET and PUT tasks send none.
	 */
	public void addParam(String key, String value) {
		paramsData.add(new BasicNameValuePair(key, value));
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The Back and Search keys are consumed, and the dialog cannot be cancelled, so it stays up
	 * until dismissDialog runs. It is only shown when the activity is not finishing, since showing
	 * a dialog on a finishing activity fails.
	 */
	private void showDialog() {
		dialog = new ProgressDialog(getContext());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

					return true;
				}
				return false;
			}
		});
		dialog.setMessage(getContext().getResources().getString(R.string.please_wait));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (activity != null && !activity.isFinishing())
			dialog.show();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.setCancelable(true);
			dialog.dismiss();
		}

	}

	/**
	 * A POST whose result goes only to the observer passed in, not to the Observable list. On an
	 * IO error it returns an empty string, and responseCode keeps its previous value (0 if no
	 * request set it).
	 */
	class GetRewardTaskForTile extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String webServiceResponse = new String();
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlString);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(paramsData));
				HttpResponse httpresponse = httpclient.execute(httppost);
				// Only the POST paths set responseCode; it is written on the background thread.
				responseCode = httpresponse.getStatusLine().getStatusCode();
				HttpEntity httpEntity = httpresponse.getEntity();
				webServiceResponse = EntityUtils.toString(httpEntity);
			} catch (ClientProtocolException e) {
				Log.d("NetworkService ClientProtocolException", ""+e);
			} catch (IOException e) {
				Log.d("NetworkService IOException", ""+e);
			}
			return webServiceResponse;
		}

		@Override
		protected void onPostExecute(String serverResponse) {
			observer.update(NetworkService.this, serverResponse);
		}

	}	
	
	/**
	 * Returns null on any exception and an empty string when the response has no body. POST and
	 * PUT return an empty string on failure.
	 */
	public class GetServerAccess extends AsyncTask<NetworkService, Void, String> {
		@Override
		protected String doInBackground(NetworkService... services) {

			String response = null;
			try {
				response = "";
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(urlString);
				HttpResponse httpResponseGet = httpClient.execute(httpGet);
				HttpEntity resEntityGet = httpResponseGet.getEntity();
				if (resEntityGet != null) {
					response = EntityUtils.toString(resEntityGet);
				}
				Log.d("NetworkService responseSOCIAL", ""+response);
			} catch (Exception ex) {
				Log.d("NetworkService Exception", ""+ex);
				response = null;
			}
			return response;
		}



		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			NetworkService.this.setChanged();
			NetworkService.this.notifyObservers(result);
			NetworkService.this.clearChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

	}



	/**
	 * The same request as GetRewardTaskForTile, but it shows the progress dialog and reports
	 * through notifyObservers.
	 */
	public class PostServerAccess extends
	AsyncTask<NetworkService, Void, String> {
		@Override
		protected String doInBackground(NetworkService... services) {

			String webServiceResponse = new String();
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlString);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(paramsData));
				HttpResponse httpresponse = httpclient.execute(httppost);
				responseCode = httpresponse.getStatusLine().getStatusCode();
				HttpEntity httpEntity = httpresponse.getEntity();
				webServiceResponse = EntityUtils.toString(httpEntity);
			} catch (ClientProtocolException e) {
				Log.d("NetworkService ClientProtocolException", ""+e);
			} catch (IOException e) {
				Log.d("NetworkService IOException", ""+e);
			}
			return webServiceResponse;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			NetworkService.this.setChanged();
			NetworkService.this.notifyObservers(result);
			NetworkService.this.clearChanged();
		}

	}

	public class PutServerAccess extends
	AsyncTask<NetworkService, Void, String> {


		@Override
		protected String doInBackground(NetworkService... services) {

			// The PUT carries no body. Any exception leaves the empty string as the result.
			String response = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPut httpPut = new HttpPut(urlString);
				HttpResponse httpResponsePut = httpClient.execute(httpPut);
				HttpEntity resEntityPut = httpResponsePut.getEntity();

				if (resEntityPut != null)
					response = EntityUtils.toString(resEntityPut);

				Log.d("NetworkService Rresponse", ""+response);
			} catch (Exception ex) {
				Log.d("NetworkService Exception", ""+ex);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// While GymConstants.ACTIVITY equals SOCIAL, ignoring case, no dialog is shown or
			// dismissed. ACTIVITY is reset to an empty string after each PUT, so the setting
			// covers one request.
			if(!GymConstants.ACTIVITY.equalsIgnoreCase(GymConstants.SOCIAL)){
				dismissDialog();
			}
			NetworkService.this.setChanged();
			NetworkService.this.notifyObservers(result);
			NetworkService.this.clearChanged();
			GymConstants.ACTIVITY = "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!GymConstants.ACTIVITY.equalsIgnoreCase(GymConstants.SOCIAL)){
				showDialog();
			}


		}

	}

}
