/*
 * Dialog button handler that starts the given intent if there is one, then finishes the activity
 * when finishAfter is set. A null intent makes it a plain close button; a null intent with
 * finishAfter false makes a click do nothing.
 */
package com.pelrolix.jolly_roger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

//Start activity from dialog Click listener
final class StartActivityDialogListener implements OnClickListener {
	private final Intent intent;
	private final Activity activity;
	private final boolean finishAfter;

	StartActivityDialogListener(Intent intent, Activity activity, boolean finishAfter) {
		this.intent = intent;
		this.activity = activity;
		this.finishAfter = finishAfter;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		if (this.intent != null)
			activity.startActivity(intent);
		if (finishAfter)
			activity.finish();
	}
}
