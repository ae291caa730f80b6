package com.syterel.com.android.migym.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import java.util.Map;
import java.util.Observable;

/**
 * The base of the gym-data server's services: posts a form to a path under the chain's API and
 * tells the observers the reply.
 */
abstract class ServerRequest extends Observable {

	protected final Context context;

	ServerRequest(Context context) {
		this.context = context;
	}

	/** The chain's API address followed by path. */
	static String chainUrl(String path) {
		// No separator is added before path, so path must begin with "/", as every caller's does.
		return GymConstants.api + "/" + GymConfig.getInstance().getCloud_db_directory() + path;
	}

	/** Posts params to path; reply turns the body (null on failure) into what observers get. */
	protected void post(String path, Map<String, String> params, final Reply reply) {
		// Each call builds its own request queue on the given context.
		Volley.newRequestQueue(context).add(new MiGymStringRequest(Request.Method.POST, chainUrl(path), params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						tell(reply.read(body));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure passes null to reply, so each Reply decides what observers see
						// on error. Observers are told on success and on failure alike.
						tell(reply.read(null));
					}
				}));
	}

	protected void tell(Object data) {
		// notifyObservers does nothing unless the state is marked changed first.
		setChanged();
		notifyObservers(data);
	}

	interface Reply {
		Object read(String body);
	}
}
