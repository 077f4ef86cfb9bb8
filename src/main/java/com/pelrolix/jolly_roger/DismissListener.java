/*
 * Dialog button handler that dismisses whichever dialog delivered the click, so one instance can
 * serve any dialog.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

//Dismiss dialog click listener
final class DismissListener implements OnClickListener {
	public final void onClick(DialogInterface dialogInterface, int id) {
		dialogInterface.dismiss();
	}
}
