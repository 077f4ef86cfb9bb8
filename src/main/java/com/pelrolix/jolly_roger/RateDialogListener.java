/*
 * Handles the rate choice: it stops the rate prompt, closes the dialog, stores the byte 100 in the
 * private FILE_DATA file, and then opens this app's store page.
 */
package com.pelrolix.jolly_roger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import java.io.FileOutputStream;

//Rate Option Positive Button Listener class
final class RateDialogListener implements OnClickListener {
	final Settings settings;

	RateDialogListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		Settings.stopRatePrompt(settings);
		dialogInterface.dismiss(); // to close the dialog
		FileOutputStream outStream = null;
		try {
			// write 100 to the file data
			outStream = settings.openFileOutput("FILE_DATA",
					Context.MODE_PRIVATE);
			// write(int) stores a single byte, 100; ResetFileDataListener writes 0 to the same
			// file. A write failure is swallowed, and the store page still opens.
			outStream.write(100);
		} catch (Exception ioex) {
		} finally {
			try {
				outStream.close();
			} catch (Exception e) {
			}
		}

		String packageId = settings.getPackageName();
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + packageId)));

	}
}
