/*
 * A dialog where the user sets and confirms a password for an email passed to newInstance. Submit
 * checks the two fields locally, then posts the account to the PurchaseService at GymConfig's
 * cloud directory URL. On success it stores the account in Preferences, dismisses itself and asks
 * the host activity to show a success alert; on failure it shows one generic error in the dialog.
 * It must be created through newInstance, because onCreate reads the email from the fragment
 * arguments.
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

import java.security.InvalidParameterException;

public class AccountCreateDialog extends MiGymDialogFragment implements View.OnClickListener {
	public final static String TAG = AccountCreateDialog.class.getSimpleName();
	
	/**
	 * Key for the email in the argument Bundle; fragment arguments are restored when the fragment
	 * is recreated, so the email is not lost.
	 */
	private static final String EXTRA_ACCOUNT_EMAIL = "emailForCreatedAccount";
	
	private MiGymEditText passwordField;
	private MiGymEditText confirmPasswordField;
	private MiGymButton submitButton;
	private MiGymButton cancelButton;
	
	private TextView emailView;
	private TextView errorView;
	
	private String accountEmail;
	
	/**
	 * Only null is rejected; an empty email string is accepted.
	 */
	public static AccountCreateDialog newInstance(String createdEmail)
	{
		if (createdEmail == null)
			throw new InvalidParameterException("Need to provide a valid email!");
		
		AccountCreateDialog dialog = new AccountCreateDialog();
		Bundle args = new Bundle();
		args.putString(EXTRA_ACCOUNT_EMAIL, createdEmail);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		
		Bundle args = getArguments();
		accountEmail = args.getString(EXTRA_ACCOUNT_EMAIL);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment attaches the returned view itself.
		View v = inflater.inflate(R.layout.dialog_account_create, container, false);
		v.setBackgroundColor(Utilities.getSecondaryColor());
		passwordField = (MiGymEditText) v.findViewById(R.id.account_create_password);
		confirmPasswordField = (MiGymEditText) v.findViewById(R.id.account_create_password_confirm);
		submitButton = (MiGymButton) v.findViewById(R.id.account_create_submit_button);
		cancelButton = (MiGymButton) v.findViewById(R.id.account_create_cancel_button);
		emailView = (TextView) v.findViewById(R.id.account_create_email);
		errorView = (TextView) v.findViewById(R.id.account_create_error);
		
		setViewStyling();
		
		return v;
	}
	
	private void setViewStyling()
	{
		// The email follows the localized label after one space.
		final String emailText = getString(R.string.dialog_account_create_email) + " " + accountEmail;
		emailView.setText(emailText);
		submitButton.setBackgroundAndTextColor(Utilities.brandColor(), Utilities.textColor());
		submitButton.setOnClickListener(this);
		cancelButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		cancelButton.setOnClickListener(this);
	}
	
	private void requestAccountCreation()
	{
		// When validation fails, no request is sent; passwordsAreValid has already shown the
		// reason.
		if (passwordsAreValid(passwordField, confirmPasswordField))
		{
			// Create the account
			showProgress();
	
			GymConfig globalConfig = GymConfig.getInstance();
			String productionURL = globalConfig.getCloud_db_directory();
			PurchaseService service = new PurchaseService(getActivity(), productionURL);
			
			String password = passwordField.getText().toString();
			// The password is sent exactly as typed, with no trimming.
			service.postAccountCreation(accountEmail, password, new PurchaseService.AccountCreationResponse() {

				@Override
				public void onCreated(final PurchaseAccount account) {
					hideProgress();
					
					// Save the account information
					Preferences.setPurchaseAccount(getActivity(), account);
					
					dismiss();
					((BaseSherlockActivity) getActivity()).showAlertDialog(R.string.dialog_account_success_title,
							R.string.dialog_account_success_message, null, null);
				}

				@Override
				public void onError(VolleyError error) {
					hideProgress();
					
					// Every failure, whatever its status or cause, maps to the same unknown-error
					// message.
					final String errorText = getString(R.string.dialog_account_create_error_unknown);
					setError(errorText);
				}
			});
			
		}
	}
	
	/**
	 * Clears old markers and error text first, then applies blank, mismatch and invalid-character
	 * checks in that order; only the first failure sets a message. For example, "abc" with ""
	 * fails as blank, and "abc" with "abd" fails as a mismatch. The character check only needs the
	 * password, because by then the confirmation equals it. Both fields end up marked with the
	 * same validity.
	 */
	private boolean passwordsAreValid(MiGymEditText passField, MiGymEditText confirmField)
	{
		passField.setValidity(true);
		confirmField.setValidity(true);
		
		removeError();
		
		boolean valid = true;
		
		String password = passField.getText().toString();
		String confirmPass = confirmField.getText().toString();
		
		if (password.equals("") || confirmPass.equals(""))
		{
			valid = false;
			setError(getString(R.string.dialog_account_create_error_blank));
		}
		else if (!password.equals(confirmPass))
		{				
			valid = false;
			setError(getString(R.string.dialog_account_create_error_mismatch));
		}
		else if (PurchaseService.doesContainAnInvalidCharacterForParameterString(password))
		{
			valid = false;
			setError(getString(R.string.dialog_account_create_error_invalid));
		}
		
		passField.setValidity(valid);
		confirmField.setValidity(valid);
		
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.account_create_submit_button:
				requestAccountCreation();
				break;
			case R.id.account_create_cancel_button:
				dismiss();
				break;
		}
	}
	
	/**
	 * The error view stays GONE until this shows it; removeError hides it again.
	 */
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
}
