/*
 * Lets dialog fragments report progress to a host through a listener set from outside. The
 * protected helpers forward showProgress and hideProgress, and do nothing while no listener is
 * set.
 */
package com.syterel.com.android.migym.View.Views;

import android.support.v4.app.DialogFragment;

/**
 * The base of the purchase dialogs: the host screen shows their progress.
 */
public abstract class MiGymDialogFragment extends DialogFragment {

	public interface DialogListener {
		void showProgress();

		void showProgressForMessage(String message);

		void hideProgress();
	}

	/**
	 * Null until setDialogListener is called.
	 */
	private DialogListener dialogListener;

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	protected void showProgress() {
		if (dialogListener != null) {
			dialogListener.showProgress();
		}
	}

	protected void hideProgress() {
		if (dialogListener != null) {
			dialogListener.hideProgress();
		}
	}
}
