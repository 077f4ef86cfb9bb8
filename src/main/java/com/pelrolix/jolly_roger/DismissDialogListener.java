/*
 * Dialog button handler that dismisses the AlertDialog captured at construction rather than the
 * DialogInterface passed to onClick; onClick does not use the Settings reference.
 */
package com.pelrolix.jolly_roger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

//Dismiss dialog click listener
final class DismissDialogListener implements OnClickListener {
	final Settings settings;
	private final AlertDialog dialog;

	DismissDialogListener(Settings settings, AlertDialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		dialog.dismiss();
	}
}
