/*
 * Dialog button handler that overwrites the private FILE_DATA file with the single byte 0, the
 * counterpart of the 100 written by RateDialogListener.
 */
package com.pelrolix.jolly_roger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.io.FileOutputStream;

//Reset On window load file data
final class ResetFileDataListener implements OnClickListener {
	final Settings settings;

	ResetFileDataListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		FileOutputStream outStream = null;
		try {
			// restore to nothing
			outStream = settings.openFileOutput("FILE_DATA", Context.MODE_PRIVATE);
			// MODE_PRIVATE replaces any earlier content, so the file then holds exactly one byte;
			// a write failure is swallowed.
			outStream.write(0);
		} catch (Exception ioex) {
		} finally {
			try {
				outStream.close();
			} catch (Exception e) {
			}
		}
	}
}
