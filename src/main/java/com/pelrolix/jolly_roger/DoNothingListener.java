package com.pelrolix.jolly_roger;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

//Dialog click listener that does nothing
final class DoNothingListener implements OnClickListener {
	/**
	 * The button only closes its dialog.
	 */
	public final void onClick(DialogInterface dialogInterface, int id) {
	}
}
