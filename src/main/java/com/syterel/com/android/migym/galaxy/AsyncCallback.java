package com.syterel.com.android.migym.galaxy;

/**
 * The answer of a fitness-server call, told on the main thread.
 */
public interface AsyncCallback {

	/**
	 * The value readResult made of a 2xx reply; it may be null.
	 */
	void onCompletion(Object result);

	/**
	 * statusCode is 1 when there is no network, else the HTTP status; errors is what the server
	 * said about the failure (AccountErrors for a refused sign-up, else its text).
	 */
	void onError(Integer statusCode, Object errors);
}
