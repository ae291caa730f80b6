/*
 * Collects a client ID, checks its format locally, then asks the account service whether the ID is
 * already taken before moving on to the full sign-up screen. onCreate inflates the layout into the
 * drawer, installs a back-arrow drawer toggle, builds the instruction text with inline images and
 * pre-fills any saved ID. Submitting runs validateInput and then AccountServices.validateXId. A
 * "found" status shows a duplicate-ID dialog; any other status saves the ID in GalaxyPreferences
 * and opens SignUpActivity with the ID as an extra. Back, from the hardware key or the home
 * button, returns to LoginActivity.
 */
package com.syterel.com.android.migym.galaxy.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.models.ValidatedId;
import com.syterel.com.migym.tilton.R;

/**
 * Galaxy Signup Id
 * Activity that displays signup ui for the Client ID.
 *
 */
public class SignUpIdActivity extends GalaxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // secondTitle is assigned before super.init(this), so it is already set when init runs.
        secondTitle = getResources().getString(R.string.title_activity_signup);
        super.init(this);
      	GymManager.getInstance(this).setRunningActivity(this);
        // The view is inflated with the drawer as parent only for layout params, then added at
        // index 0, because a DrawerLayout expects its main content to be its first child.
        View view = getLayoutInflater().inflate(R.layout.galaxy_signup_two, mDrawerLayout, false);
        mDrawerLayout.addView(view, 0);
        addBackButton();
        setupListeners();
    }

	private void addBackButton() {
		// Replaces the toggle that the base class set up with one drawn with the back-button
		// image; on open or close it swaps the action bar title and rebuilds the menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.backButton(),
				R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state */
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state */
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
	}
    
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	// Returning true marks the home tap as handled once navigation back to login has
        	// started.
        	onBackKeyPressed();
        	return true;
		}
		return super.onOptionsItemSelected(item);
	}

    private void setupListeners() {
        // Sets up the xid that the client should look like.
        TextView signUpTextContent = (TextView) findViewById(R.id.textSignupContent);
        String signUpContent = getResources().getString(R.string.g_signup_content);
        // The four leading spaces leave room for an image: the span over index 1 to 2 replaces the
        // second space with the xid picture.
        signUpContent = "    " + signUpContent;
        Drawable xidImage = getResources().getDrawable(R.drawable.xid);
        Spannable wordToSpan = new SpannableString(signUpContent);
        // ImageSpan draws within the drawable's bounds, so without setBounds the image would have
        // zero size and not appear.
        xidImage.setBounds(0, 0, xidImage.getIntrinsicWidth(), xidImage.getIntrinsicHeight());
        wordToSpan.setSpan(new ImageSpan(xidImage), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUpTextContent.setText(wordToSpan);

        // Show the xid image in place of the '>' marker in the text
        int position = signUpTextContent.getText().toString().indexOf(">");
        // position is searched in the text just set, which already includes the four spaces, so it
        // indexes the same string as wordToSpan; if '>' sits at index 10, the image covers indices
        // 9 and 10.
        wordToSpan.setSpan(new ImageSpan(xidImage), position - 1, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUpTextContent.setText(wordToSpan);

        Button signUp = (Button) findViewById(R.id.g_signupid_button_submit);
        signUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field is read when the button is tapped, so edits made after setup are used.
                signUpId(((EditText) findViewById(R.id.g_signup_id)).getText().toString());
            }
        });
        
        setXIDIfExist();
    }
    
    private void setXIDIfExist() {
    	EditText xidText =  (EditText) findViewById(R.id.g_signup_id);
    	
    	String xid = GalaxyPreferences.getXID(getCurrentContext());
    	// A saved ID that is null, empty or only whitespace leaves the field empty; otherwise the
    	// stored value is shown as it was saved.
    	if (xid == null || xid.toString().trim().equalsIgnoreCase("")) {
    		xidText.setText("");
    	} else {
    		xidText.setText(xid);
    	}
	}

	private void onBackKeyPressed() {
        // finish() right after startActivity removes this screen from the back stack, and
        // overridePendingTransition must follow them to take effect.
        startActivity(new Intent(SignUpIdActivity.this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

    }

    private void signUpId(String clientId) {
        if (validateInput(clientId)) {
            showProgress();
            AccountServices.validateXId(clientId, new AsyncCallback() {
                public void onCompletion(Object result) {
                    ValidatedId response = (ValidatedId) result;
                    // The status is compared ignoring case, and any value other than "found"
                    // counts as an available ID.
                    if (response.status.equalsIgnoreCase("found")) {
                        hideProgress();
                        createAndShowDialog(R.string.g_signup, R.string.g_signup_dialog_dupe_id, null);
                    } else {
                        // Saving the ID before leaving lets setXIDIfExist pre-fill it if the user
                        // comes back to this screen.
                        GalaxyPreferences.setXID(getCurrentContext(), clientId);
                        Bundle b = new Bundle();
                        b.putString(SignUpActivity.ARG_CLIENTID, clientId);

                        Intent i = new Intent(SignUpIdActivity.this, SignUpActivity.class);
                        i.putExtras(b);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                }

                public void onError(Integer statusCode, Object errors) {
                    hideProgress();
                    // Status code 1 shows the no-connection screen; every other code shows the
                    // generic error dialog.
                    switch (statusCode) {
                        case 1:
                            displayNoConnection();
                            break;
                        default:
                            createAndShowDialog(R.string.g_signup, R.string.g_dialog_generic, null);
                    }
                    return;
                }
            });
        }
    }

    /**
     * An empty ID and a badly formatted one get the same dialog; true is returned only when both
     * checks pass.
     */
    private boolean validateInput(String chosenId) {
        if (TextUtils.isEmpty(chosenId)) {
            createAndShowDialog(R.string.g_signup, R.string.g_signup_dialog_format_id, null);
        } else if (!GalaxyUtils.isValidClientId(chosenId)) {
            createAndShowDialog(R.string.g_signup, R.string.g_signup_dialog_format_id, null);
        } else {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, back included, returns false, so the event is never marked as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
        }

        return false;
    }
}
