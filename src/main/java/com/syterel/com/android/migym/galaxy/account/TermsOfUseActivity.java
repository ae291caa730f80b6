/*
 * Shows the fitness tracker's terms of use as fixed resource text in its own layout and title.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

/**
 * The fitness tracker's terms of use.
 */
public class TermsOfUseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so that findViewById can find g_terms_text.
		setContentView(R.layout.galaxy_terms_of_use);
		setTitle(R.string.g_terms_title);
		((TextView) findViewById(R.id.g_terms_text)).setText(R.string.g_terms_text);
	}
}
