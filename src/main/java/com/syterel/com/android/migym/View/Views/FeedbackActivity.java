/*
 * Shows a feedback form inside the base activity's drawer layout and emails the typed message to
 * the selected gym's feedback address. activityInitialization inflates the layout, sets the
 * colours and instruction text, then calls toFeedback, which wires the send button. A click checks
 * connectivity and a non-empty message before eMail builds the subject and a body that ends with
 * device details. A Flurry session runs from onStart to onStop, and onActivityResult reacts to the
 * mail request code only under a CorePower config.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

public class FeedbackActivity extends BaseSherlockActivity {

    private MiGymButton feed_back_send;
    private EditText feedback_Text;
    /**
     * Filled in toFeedback and appended to every sent message, so eMail depends on toFeedback
     * having run first.
     */
    private String deviceDetails;
    private DialogUtils dialogUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);

        // Set the middle title
        if (selectedGym != null && selectedGym.getShortName() != null) {
            // The gym's short name prefixes the title with a space, e.g. "Downtown" gives
            // "Downtown " followed by the feedback title string.
            secondTitle = selectedGym.getShortName() + " " + getResources().getString(R.string.slider_feedback_title);
        } else {
            secondTitle = getResources().getString(R.string.slider_feedback_title);
        }

        setTitle();
    }

    @Override
    public void onStart() {
        super.onStart();

        String apiKey = gymConfig.getFlurry_product_key();
        // The session is started only when a product key is configured, while onStop ends it in
        // every case.
        if (apiKey != null && !TextUtils.isEmpty(apiKey)) {
            FlurryAgent.onStartSession(this, apiKey);
            FlurryAgent.onPageView();
            FlurryAgent.logEvent("View feedback screen");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    /**
     * The listener captures this gym, so feedback goes to the gym passed when the button was
     * wired, not to one selected later.
     */
    public void toFeedback(final Gym gym) {
        deviceDetails = Utilities.getDeviceDetails(getCurrentContext());
        feedback_Text = (EditText) findViewById(R.id.feedbackText);
        Utilities.setCustomBorder(feedback_Text);
        feed_back_send = (MiGymButton) findViewById(R.id.feedbackSendButton);
        feed_back_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Enter feedback");
                String Message = feedback_Text.getText().toString();
                sendFeedback(gym, Message);

            }
        });

    }

    protected void sendFeedback(Gym gym, String message) {
        dialogUtils = new DialogUtils(getCurrentContext());
        String gym_address = gym.getAddress();
        String feedback_address = gym.getFeedbackEmailAddress();

        CheckConnectivity checkConnectivity = new CheckConnectivity();
        boolean connectivity = checkConnectivity.checkNow(getCurrentContext());
        if (connectivity) {
            // Only the length is checked, so a message of just spaces counts as non-empty and is
            // sent.
            if (message.length() > 0) {
                eMail(gym_address, feedback_address, message);
            } else {
                dialogUtils.createOkAlert(
                        getResources().getString(R.string.feedback_enter_data), "");
            }
        } else {
            dialogUtils.createOkAlert(getResources().getString(R.string.no_network), "");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read, so the thanks toast and the return home follow any result for
        // the mail request code.
        if (gymConfig.isCorePower() && requestCode == GymConstants.EMAIL_REQ_CODE) {
            Toast.makeText(getCurrentContext(), getResources().getString(R.string.feedback_thanks),
                    Toast.LENGTH_LONG).show();
            startHomeActivity();
        }
    }

    /**
     * The first argument is the gym's address, which ends the subject after the feedback_for text
     * and the application name, joined by spaces.
     */
    private void eMail(String gymName, String feedback_address, String message) {

        String subject = getResources().getString(R.string.feedback_for) + " "
                + Utilities.APPLICATIONNAME + " " + gymName;
        // Device details go on their own line below the user's text, using the platform's line
        // separator.
        String messageSend = message + System.getProperty("line.separator") + deviceDetails;

        Utilities.sendMail(getCurrentContext(), subject, feedback_address, messageSend,
                GymConstants.CC_ADDRESS, GymConstants.EMAIL_REQ_CODE);
    }

    @Override
    public void refreshScreen() {

    }

    @Override
    public void activityInitialization() {
        View view = getLayoutInflater().inflate(R.layout.activity_feedback_activity, mDrawerLayout,
                false);
        mDrawerLayout.addView(view, 0);

        View topLayout = view.findViewById(R.id.feedback_top_layout);
        topLayout.setBackgroundColor(Utilities.getBackgroundColor());

        String chainName = gymConfig.getChain_name();
        if (TextUtils.isEmpty(chainName)) {
            // With no chain name configured, the app_name string from the scanner library's
            // resources is used instead.
            chainName = getResources().getString(com.dm.zbar.android.scanner.R.string.app_name);
        }

        // The chain name fills the format placeholder in the instructions template.
        String instructions = String.format(getResources().getString(R.string.feedback_instructions), chainName);

        TextView feedbackInstructions = (TextView) findViewById(R.id.feedbackInstructions);
        feedbackInstructions.setText(instructions);

        TextView feedbackHeader = (TextView) findViewById(R.id.feedbackHeader);

        feedbackHeader.setTextColor(appTextColor);
        feedbackInstructions.setTextColor(appTextColor);

        gymManager.setRunningActivity(this);
        // This must run after the layout is inflated, because toFeedback looks up the views added
        // above.
        toFeedback(selectedGym);
    }

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}
}
