/*
 * Dialog button handler that passes the stored intent to Settings.handleFlagPick with true, the
 * counterpart of StartIntentNegativeListener, which passes false.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

//positive Option Listener class
final class StartIntentPositiveListener implements OnClickListener {
	final Settings settings;
	private final Intent intent;

	StartIntentPositiveListener(Settings settings, Intent intent) {
		this.settings = settings;
		this.intent = intent;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		settings.handleFlagPick(intent, true);
	}
}
