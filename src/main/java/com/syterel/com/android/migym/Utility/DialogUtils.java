package com.syterel.com.android.migym.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syterel.com.migym.tilton.R;

/**
 * Alerts that are shown as soon as they are made; callers set the buttons' listeners through
 * getButton.
 */
public class DialogUtils {

	private final Context context;

	public DialogUtils(Context context) {
		this.context = context;
	}

	/**
	 * With null listeners a button only dismisses the dialog, until a caller sets its own click
	 * listener through getButton.
	 */
	private static final DialogInterface.OnClickListener NONE = null;

	/** A shown Yes / No alert. */
	public AlertDialog createAlert(String message, String title) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_yes, NONE).setNegativeButton(R.string.dialog_no, NONE).create();
		// Shown before returning, because getButton returns null until the dialog has been shown.
		dialog.show();
		return dialog;
	}

	/** A shown alert with one OK button. */
	public AlertDialog createOkAlert(String message, String title) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNeutralButton(android.R.string.ok, NONE).create();
		dialog.show();
		return dialog;
	}
}
