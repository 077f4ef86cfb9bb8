/*
 * Dialog button handler that passes the stored intent to Settings.handleFlagPick with false, the
 * counterpart of StartIntentPositiveListener, which passes true.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

//Negative Option Listener class
final class StartIntentNegativeListener implements OnClickListener {
	final Settings settings;
	private final Intent intent;

	StartIntentNegativeListener(Settings settings, Intent intent) {
		this.settings = settings;
		this.intent = intent;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		settings.handleFlagPick(intent, false);
	}
}
