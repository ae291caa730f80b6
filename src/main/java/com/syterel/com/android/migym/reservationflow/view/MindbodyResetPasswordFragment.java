/*
 * Booking login's change-password screen. It inflates and colours the layout, and on Send it posts
 * the trimmed user name to the booking server's /password/reset path, then shows the server's
 * status_message in an alert. Cancel passes the fragment to onCancelButtonPressed. gymConfig,
 * appTextColor and createAlert come from MindbodyParentFragment.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;
import com.syterel.com.migym.tilton.R;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * The booking login's change-password screen: sends the user name to the booking server, which
 * mails a link to set a new password, and shows the server's answer.
 */
public class MindbodyResetPasswordFragment extends MindbodyParentFragment {

	private EditText userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs in onCreate, which the platform calls before onCreateView.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mindbody_reset_password, container, false);
		view.setBackgroundColor(Utilities.getBackgroundColor());
		((TextView) view.findViewById(R.id.text_mindbody_reset_header)).setTextColor(appTextColor);
		// Kept as a field so sendReset can read it later; it is only set once the view exists, so
		// sendReset depends on onCreateView having run.
		userName = (EditText) view.findViewById(R.id.edt_mindbody_reset_username);
		Button send = (Button) view.findViewById(R.id.btn_mindbody_reset_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReset();
			}
		});
		view.findViewById(R.id.btn_mindbody_reset_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelButtonPressed(MindbodyResetPasswordFragment.this);
			}
		});
		return view;
	}

	private void sendReset() {
		// Trimming makes a name of only spaces count as empty, so the check below stops it with an
		// alert and no request.
		String name = userName.getText().toString().trim();
		if (name.length() == 0) {
			createAlert(getString(R.string.mindbody_missing_information), getString(R.string.mindbody_reset_enter_username));
			return;
		}
		String url = String.format(GymConstants.MINDBODY_API, gymConfig.getCloud_db_directory()) + "/password/reset";
		MindbodyNetworkService network = new MindbodyNetworkService(url, getActivity());
		network.addParam("username", name);
		network.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				String message;
				try {
					// Only status_message is shown and status_code is not checked, so any reply
					// text is displayed as it is. A non-JSON body or a missing field falls back to
					// the connection-timeout text.
					message = new JSONObject(String.valueOf(data)).getString("status_message");
				} catch (Exception e) {
					message = getString(R.string.mindbody_message_connection_timout);
				}
				createAlert(getString(R.string.mindbody_reset_title), message);
			}
		});
		try {
			network.execute(MindbodyNetworkService.RequestMethod.POST);
		} catch (Exception e) {
			// If sending cannot start, the same timeout text is shown at once.
			createAlert(getString(R.string.mindbody_reset_title), getString(R.string.mindbody_message_connection_timout));
		}
	}
}
