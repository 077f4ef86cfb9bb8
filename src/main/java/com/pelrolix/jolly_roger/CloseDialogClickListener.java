/*
 * Click handler that dismisses the given dialog when its view is tapped; the stored Settings
 * reference is not used by onClick.
 */
package com.pelrolix.jolly_roger;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

//Close dialog click listener
final class CloseDialogClickListener implements OnClickListener {
	final Settings settings;
	private final Dialog dialog;

	CloseDialogClickListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
