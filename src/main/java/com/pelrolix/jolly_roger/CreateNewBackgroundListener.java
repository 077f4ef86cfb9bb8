package com.pelrolix.jolly_roger;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

//Create new background click listener
final class CreateNewBackgroundListener implements OnClickListener {
	final Settings settings;
	private final Dialog dialog;

	CreateNewBackgroundListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	/**
	 * Closes the dialog and lets the user pick a photo for the custom background.
	 */
	public final void onClick(View view) {
		dialog.dismiss();
		Settings.pickBackgroundPhoto(settings);
	}
}
