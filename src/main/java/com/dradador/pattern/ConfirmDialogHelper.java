/*
 * Shows a non-cancelable alert with a positive and a negative button and runs the matching
 * Runnable when one is pressed. The actions are kept in public fields that the button handlers
 * read at click time. Calling showConfirm again on the same helper therefore redirects the buttons
 * of a dialog still on screen.
 */
package com.dradador.pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConfirmDialogHelper {

	public Runnable positiveAction = null;

	public Runnable negativeAction = null;
	/**
	 * Both actions must be non-null, because each handler calls run() on its field directly. The
	 * return value is always true.
	 */
	public boolean showConfirm(Activity activity, String title, String message,
			String bntNegative, String btnPositive,
			Runnable positiveAction, Runnable negativeAction) {
		this.positiveAction = positiveAction;
		this.negativeAction = negativeAction;
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnPositive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfirmDialogHelper.this.positiveAction.run();
					}
				});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, bntNegative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfirmDialogHelper.this.negativeAction.run();
					}
				});

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
		return true;
	}
}
