package com.pelrolix.jolly_roger;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//Create new flag click listener
final class CreateNewFlagListener implements OnClickListener {
	final Settings settings;
	private final Dialog dialog;

	CreateNewFlagListener(Settings settings, Dialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}

	/**
	 * Closes the dialog and lets the user pick a photo for the custom flag.
	 */
	public final void onClick(View view) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		settings.startActivityForResult(intent, Settings.PHOTOFLAG_SELECTED);
	}
}
