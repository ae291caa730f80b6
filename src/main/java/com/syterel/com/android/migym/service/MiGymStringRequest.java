package com.syterel.com.android.migym.service;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A Volley string request that sends its params as the form body.
 */
public class MiGymStringRequest extends StringRequest {

	private final Map<String, String> params;

	public MiGymStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes these into the body of a POST or PUT. Null params send no body.
		return params;
	}
}
