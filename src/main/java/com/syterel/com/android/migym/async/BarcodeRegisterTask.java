package com.syterel.com.android.migym.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.service.MiGymStringRequest;
import com.syterel.com.migym.tilton.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to perform a barcode registration process asynchronously
 *
 */
public class BarcodeRegisterTask extends AsyncTask<String, Void, Void> {

    private ProgressDialog progressDialog;
    private Context myActivity;
    private String urlString;
    private String barcodeId;
    private BarcodeServerCallback callback;
    private RequestQueue queue;

    /**
     * Constructor
     * @param myActivity Context
     * @param barcodeId String barcode
     * @param listener BarcodeServerCallback callback's responses that depends on the webservices' response
     */
    public BarcodeRegisterTask(Context myActivity, String barcodeId, BarcodeServerCallback listener) {
        this.barcodeId = barcodeId;
        // The URL is fixed here, so the cloud directory and device id are read once per task; a
        // directory change after construction is not picked up.
        this.urlString = GymConstants.barcodeApi + GymConfig.getInstance().getCloud_db_directory() + GymConstants.devices + Utilities.getDeviceId(myActivity);
        this.myActivity = myActivity;
        this.callback = listener;
        // Each task builds its own Volley queue, so requests from separate tasks do not share one.
        this.queue = Volley.newRequestQueue(myActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only when a callback exists, and onPostExecute dismisses it under
        // the same check, so the two stay paired.
        if(callback != null){
            showDialog();
        }

    }

    @Override
    protected Void doInBackground(String... params) {
        // This only queues the request; Volley sends it on its own thread, so the task finishes
        // before the server answers.
        this.putBarcode(this.barcodeId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(callback != null) {
            // Because doInBackground returns right after queuing, the dialog closes well before
            // the barcode response arrives.
            dismissDialog();
        }
    }


    /**
     * Method to show a progress dialog
     */
    private void showDialog(){
        progressDialog = new ProgressDialog(myActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes Search and Back, so neither key can close the spinner
                // while it is up.
                return keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_BACK;
            }});
        progressDialog.setMessage(myActivity.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The cast assumes the context is an Activity; a non-Activity context throws
        // ClassCastException here.
        if(myActivity != null && !(((Activity)myActivity).isFinishing())) {
            progressDialog.show();
        }
    }

    /**
     * Method to dismiss a progress dialog
     */
    private void dismissDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            // The dialog is made cancelable again before dismissing, which undoes the earlier
            // setCancelable(false).
            progressDialog.setCancelable(true);
            progressDialog.dismiss();
        }
    }

    /**
     * Method to send the barcode to the server to be register
     * @param barcode String
     */
    private void putBarcode(String barcode) {
        Map<String, String> putParams = new HashMap<>();
        // The barcode goes to the server as the single parameter "barcodeValue".
        putParams.put("barcodeValue", barcode);
        MiGymStringRequest dbRequest = new MiGymStringRequest(Request.Method.PUT, urlString, putParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //on send barcode to server successfully completed
                        if (callback != null) {
                            // A success is always reported as 200, whatever status the server
                            // actually sent.
                            callback.onResponse(200, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error putBarcode", "" + error.getMessage());
                //on send barcode to server error
                if (callback != null && error != null) {
                    // networkResponse is null when no HTTP response came back, such as a timeout
                    // or no connection; that is reported as status 0.
                    callback.onResponse(error.networkResponse != null ? error.networkResponse.statusCode : 0, null);
                }
            }
        });
        queue.add(dbRequest);
    }

    /**
     * Interface to in charge of  callback's response, depending on the web service's response
     */
    public interface BarcodeServerCallback {
        /**
         * statusCode is the HTTP status; response is the body on success and null on error.
         */
        public void onResponse(int statusCode, String response);
    }

}
