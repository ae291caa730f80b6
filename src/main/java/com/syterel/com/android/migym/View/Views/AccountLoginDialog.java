/*
 * A dialog that logs in to the purchase account already stored in Preferences, asking only for its
 * password. Login sends the stored email and the password to PurchaseService; on success it saves
 * the returned card's email and token, dismisses itself and passes the Card to the listener. Skip
 * dismisses the dialog and notifies the listener. Both buttons call the listener without a null
 * check, so setLoginListener must be called before the dialog can be clicked.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.PurchaseAccount;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.View.MiGymEditText;
import com.syterel.com.android.migym.service.PurchaseService;
import com.syterel.com.migym.tilton.R;
import com.stripe.android.model.Card;

public class AccountLoginDialog extends MiGymDialogFragment implements View.OnClickListener {
	
	public final static String TAG = AccountLoginDialog.class.getSimpleName();
	
	/**
	 * Set through setLoginListener; the code needs it to be non-null by the time a login succeeds
	 * or the skip button is pressed.
	 */
	private AccountLoginListener loginListener;
	
	private MiGymEditText passwordField;
	private MiGymButton loginButton;
	private MiGymButton noLoginButton;
	
	private TextView emailView;
	private TextView errorView;

	private String accountEmail;
	
	public static AccountLoginDialog newInstance()
	{
		return new AccountLoginDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		
		PurchaseAccount account = Preferences.getPurchaseAccount(getActivity());
		// A stored PurchaseAccount is required here; a null result would throw before any view
		// exists.
		accountEmail = account.getEmail();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_account_login, container, false);
		v.setBackgroundColor(Utilities.getSecondaryColor());
		passwordField = (MiGymEditText) v.findViewById(R.id.account_login_password);
		loginButton = (MiGymButton) v.findViewById(R.id.account_login_button);
		noLoginButton = (MiGymButton) v.findViewById(R.id.account_login_skip_button);
		emailView = (TextView) v.findViewById(R.id.account_login_email);
		errorView = (TextView) v.findViewById(R.id.account_login_error);
		
		setViewStyling();
		
		return v;
	}

	private void setViewStyling()
	{
		emailView.setText(accountEmail);
		loginButton.setBackgroundAndTextColor(Utilities.brandColor(), Utilities.textColor());
		loginButton.setOnClickListener(this);
		noLoginButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		noLoginButton.setOnClickListener(this);
	}
	
	private void requestAccountLogin()
	{
		// The marker is reset on each attempt, so a previous failure doesn't stay on the field.
		passwordField.setValidity(true);
		
		String password = passwordField.getText().toString();
		
		GymConfig globalConfig = GymConfig.getInstance();
		String serverURL = globalConfig.getCloud_db_directory();
		PurchaseService service = new PurchaseService(getActivity(), serverURL);

		// Only the character check runs locally; an empty password is sent to the server as it is.
		if (PurchaseService.doesContainAnInvalidCharacterForParameterString(password))
		{
			passwordField.setValidity(false);
			setError(getString(R.string.dialog_account_login_error_password));
		}
		else
		{
			showProgress();
			service.getAccountValidation(accountEmail, password, new PurchaseService.AccountLoginResponse() {
				@Override
				public void onLogin(Card card, String token) {
					hideProgress();

					// Stores the email from the returned card, not accountEmail, along with the
					// new token.
					Preferences.setPurchaseAccount(getActivity(), card.getEmail(), token);
					dismiss();
					
					// The listener is notified after the dialog has been dismissed.
					loginListener.onSuccessfulLogin(card);
				}

				@Override
				public void onError(VolleyError error) {
					hideProgress();
					passwordField.setValidity(false);
					
					// A null error or an HTTP 401 counts as a wrong password; any other failure,
					// including one without a network response, shows the unknown-error message.
					if (error == null || (error.networkResponse != null
							&& error.networkResponse.statusCode == 401))
					{
						setError(getString(R.string.dialog_account_login_error_incorrect));
					}
					else
					{
						setError(getString(R.string.dialog_account_login_error_unknown));
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.account_login_button:
				// Clears the previous error before the new attempt, so a stale message is not
				// shown while the request runs.
				removeError();
				requestAccountLogin();
				break;
			case R.id.account_login_skip_button:
				dismiss();
				// The dialog is dismissed before the listener hears about the skip.
				loginListener.onSkippedLogin();
				break;
		}
	}
	
	public void setLoginListener(AccountLoginListener listener)
	{
		loginListener = listener;
	}
	
	private void setError(String errorMessage)
	{
		errorView.setVisibility(View.VISIBLE);
		errorView.setText(errorMessage);
	}
	
	private void removeError()
	{
		errorView.setVisibility(View.GONE);
		errorView.setText("");
	}
	
	/**
	 * Callback for the two outcomes; a successful login delivers the Card that PurchaseService
	 * returned.
	 */
	public interface AccountLoginListener {
		void onSuccessfulLogin(Card fetchedCard);
		void onSkippedLogin();
	}
}
