/*
 * Click handler that dismisses the dialog passed at construction when its view is tapped; onClick
 * does not use the Settings reference.
 */
package com.pelrolix.jolly_roger;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

//Dismiss dialog click listener
final class DismissDialogClickListener implements OnClickListener {
	final Settings settings;
	private final Dialog dialog;

	DismissDialogClickListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
