package com.syterel.com.android.migym.reservationflow.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.service.NetworkService;
import com.syterel.com.migym.tilton.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Observable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * An Object of the class helps to make network call with the provided url and
 * request method.
 * 
 */
public class MindbodyNetworkService extends Observable {
	/**
	 * This is dialog, which is displayed when app wait for a network response
	 */
	private ProgressDialog dialog;
	/**
	 * This instance variable holds the parameters which are to be sent
	 */
	private ArrayList<NameValuePair> paramsData = new ArrayList<NameValuePair>();
	/**
	 * This instance variable for holding the response code
	 */
	private int responseCode;
	/**
	 * This instance variable for holding the url string
	 */
	private String urlString;
	/**
	 * This instance variable for holding the response data
	 */
	private String responseData;
	/**
	 * This context variable for calling Progres bar
	 */
	private Context context;
    /**
     * This object is to check whether activity is finishing
     */
    private Activity activity;
	/**
	 * Read through getErrorMessage, but nothing in this class ever assigns it, so it stays null.
	 */
	private String message;

	/**
	 * An enum for defining http method type.
	 * 
	 */
	public enum RequestMethod {
		GET, POST, PUT
	}

	/**
	 * Constructor that sets the given url and context
	 * 
	 * @param url
	 * @param cont
	 */
	public MindbodyNetworkService(String url, Context cont) {
		this.urlString = url;
		this.context = cont;
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // used to avoid showing the dialog once it is finishing.
        activity = (android.app.Activity) context;
	}

	/**
	 * Public method to get Network fetched data.
	 * 
	 * @return the responseData
	 */
	public String getResponse() {
		return responseData;
	}

	/**
	 * Public method to get Network fetched Error Message.
	 * 
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return message;
	}

	/**
	 * Public method to get Network fetched data Rsponse Code.
	 * 
	 * @return the responseCode
	 */
	public int getResponseCode() {
		// Only PutServerAccess sets this; it stays 0 after GET or POST.
		return responseCode;
	}

	/**
	 * Public method to get fetch the data, passing the Request Method.
	 * 
	 * @param method
	 * @throws Exception
	 */
	public void execute(RequestMethod method) throws Exception {
		CheckConnectivity checkConnectivity = new CheckConnectivity();
		// Offline, observers are notified at once with an empty string and an alert is shown; no
		// request is made.
		if (checkConnectivity.checkNow(context)) {
			switch (method) {
			case GET:
				// call AsynchTask to perform network operation on separate
				// thread
				new GetServerAccess().execute();
				break;

			case PUT:
				// call AsynchTask to perform network operation on separate
				// thread
				new PutServerAccess().execute();
				break;

			case POST:
				// call AsynchTask to perform network operation on separate
				// thread
				new PostServerAccess().execute();
				break;
			}
		} else {
			// Without setChanged, notifyObservers would not reach observers.
			setChanged();
			notifyObservers("");
			DialogUtils alert = new DialogUtils(context);
			alert.createOkAlert(
					context.getResources().getString(R.string.no_network), "");
		}
	}

	/**
	 * Public method to add parameters to the request i.e. GET, POST and PUT.
	 * 
	 * @param name
	 * @param value
	 */
	public void addParam(String name, String value) {
		// Parameters accumulate across calls and are only sent by POST, as a URL-encoded form
		// body.
		paramsData.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Public method to get the current context of the calling class.
	 * @return
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * Private method to make GET request using the httpGET object, returns the
	 * JSON as String.
	 * 
	 * @param urlString
	 * @return the ResponseString
	 */
	private String doGet(String urlString) {
		String responseString = "";
		// Default result: any exception, not only timeouts, leaves this timeout JSON as the
		// returned value.
		responseString = "{\"status_code\":\"CONNECTION_TIMOUT\",\"status_message\":\"Your connection timedout\"}";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Both connect and read timeouts are 120000 ms, i.e. two minutes each.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
			HttpConnectionParams.setSoTimeout(httpParameters, 120000); 
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(urlString);
			httpGet.setHeader("Accept", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			String result = "";
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
			
			
			// 404 and 500 bodies are replaced with fixed JSON error objects; every other status,
			// including other errors, returns the raw body.
			if(httpResponse.getStatusLine().getStatusCode() == 404){
				responseString = "{\"status_code\":\"NOT_FOUND\",\"status_message\":\"The requested resource is not available\"}";
			}
			else if(httpResponse.getStatusLine().getStatusCode() == 500){
			    responseString ="{\"status_code\":\"INTERNAL_SERVER_ERROR\",\"status_message\":\"Internal server error\"}";
			}
			else{
				responseString = result;
			}
		} 
		catch(ConnectTimeoutException a){
		}
		catch(SocketTimeoutException e) {
		} 
		catch (Exception e) {
		}
		return responseString;
	}

	/**
	 * Private method for generating progress bar dialog.
	 */
	private void showDialog() {
		// Runs on the UI thread from onPreExecute, so a new dialog is made per request and the
		// field keeps only the latest one.
		dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Disable search and back button
                boolean isBlocked = false;

                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    isBlocked = true;
                }
                // Back and Search are swallowed while the dialog shows, so the user cannot leave
                // during a request.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    isBlocked = true;
                }
                return isBlocked;
            }
        });
        dialog.setMessage(getContext().getResources()
                .getString(R.string.please_wait));
		dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
		// Showing a dialog for a finishing or destroyed activity throws, so the dialog is skipped
		// then.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Private method to dismiss the progress bar dialog.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			// Cancelable is restored before dismissal, undoing the setCancelable(false) in
			// showDialog.
			dialog.setCancelable(true);
			dialog.dismiss();
		}
	}

	/**
	 * A subclass extending AsynchTask<Params, Progress, Result> to perform the
	 * GET request
	 * 
	 */
	public class GetServerAccess extends
			AsyncTask<NetworkService, Void, String> {

		@Override
		protected String doInBackground(NetworkService... params) {
			String answer = null;
			try {
				// doGet catches everything itself, so this catch is only a guard; a null result is
				// still possible only if doGet throws.
				answer = doGet(urlString);
			} catch (Exception e) {
				Log.d("NetworkService Exception", "" + e);
			}
			return answer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismiss the dialog and notify observers
			dismissDialog();
			// Observers are notified on the UI thread, since onPostExecute runs there.
			setChanged();
			notifyObservers(result);
			clearChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progress dialog
			showDialog();
		}
	}

	/**
	 * A subclass extending AsynchTask<Params, Progress, Result> to perform the
	 * POST request
	 * 
	 */
	public class PostServerAccess extends
			AsyncTask<NetworkService, Void, String> {

		@Override
		protected String doInBackground(NetworkService... params) {
			String responseString = new String();
			HttpPost httppost = new HttpPost(urlString);
			String postResponse = "";
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
			HttpConnectionParams.setSoTimeout(httpParameters, 120000); 
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			postResponse = "{\"status_code\":\"CONNECTION_TIMOUT\",\"status_message\":\"Your connection timedout\"}";
			try {
				// The body is encoded in the UTF-8 named in the Content-type header below.
				httppost.setEntity(new UrlEncodedFormEntity(paramsData, "UTF-8"));

				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				String result = "";
				HttpResponse httpresponse = httpclient.execute(httppost);
				InputStream inputstream = httpresponse.getEntity().getContent();
				if (inputstream != null)
					result = convertInputStreamToString(inputstream);
				else
					result = "Did not work!";

				if (httpresponse.getStatusLine().getStatusCode() == 404) {
					postResponse = "{\"status_code\":\"NOT_FOUND\",\"status_message\":\"The requested resource is not available\"}";
				} else if (httpresponse.getStatusLine().getStatusCode() == 500) {
					postResponse = "{\"status_code\":\"INTERNAL_SERVER_ERROR\",\"status_message\":\"Internal server error\"}";
				} else {
					postResponse = result;
				}
			} catch(ConnectTimeoutException a){
				
			} catch (SocketTimeoutException e) {
			} catch (Exception e) {

			}
			return postResponse;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progressbar dialog
			showDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismiss the dialog and notify the observers
			dismissDialog();
			setChanged();
			notifyObservers(result);
			clearChanged();
		}
	}

	/**
	 * A subclass extending AsynchTask<Params, Progress, Result> to perform the
	 * PUT request
	 * 
	 */
	public class PutServerAccess extends
			AsyncTask<NetworkService, Void, String> {

		@Override
		protected String doInBackground(NetworkService... params) {
			String responseBody = "";
			String responseString = "";
			responseString = "{\"status_code\":\"CONNECTION_TIMOUT\",\"status_message\":\"Your connection timedout\"}";
			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
				HttpConnectionParams.setSoTimeout(httpParameters, 120000); 
				
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPut httpPut = new HttpPut(urlString);
				// The PUT carries no body and no Accept header; parameters added with addParam are
				// not sent.
				HttpResponse httpResponsePut = httpClient.execute(httpPut);
				// Stored for getResponseCode; an exception before this line leaves the previous
				// value.
				responseCode = httpResponsePut.getStatusLine().getStatusCode();
				HttpEntity resEntityPut = httpResponsePut.getEntity();

				if (resEntityPut != null) {
					responseBody = EntityUtils.toString(resEntityPut);
				}
				
				if(httpResponsePut.getStatusLine().getStatusCode() == 404){
					responseString = "{\"status_code\":\"NOT_FOUND\",\"status_message\":\"The requested resource is not available\"}";
				}
				else if(httpResponsePut.getStatusLine().getStatusCode() == 500){
				    responseString ="{\"status_code\":\"INTERNAL_SERVER_ERROR\",\"status_message\":\"Internal server error\"}";
				}
				else{
					responseString = responseBody;
				}
			} 
			catch(ConnectTimeoutException a){
				
			}
			catch(SocketTimeoutException e) {
			} 
			catch (Exception e) {
				
			}
			
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismiss the dialog and notify the observers
			dismissDialog();
			setChanged();
			// Observers hear about every PUT; errors and timeouts arrive as their status messages.
			notifyObservers(result);
			clearChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show progress dialog
			showDialog();
		}

	}

	/**
	 * Private method to convert InputStream to String after parsing it
	 * 
	 * @param inputStream
	 * @return result
	 * @throws IOException
	 */
	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// readLine drops line breaks, so multi-line bodies are joined with no separator.
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

}
