/*
 * Opens a share chooser for a plain-text message whose subject is the app name and whose body is
 * the share text followed by this app's store link, built from the package name.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//Share Application Action Item Click Listener class
final class ShareAppClickListener implements OnClickListener {
	final Settings settings;

	ShareAppClickListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				settings.getText(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT,
				settings.getText(R.string.shareappdetail)
						+ ": https://market.android.com/details?id=" + settings.getPackageName());
		// The chooser asks for the sharing app each time instead of using a saved default.
		settings.startActivity(Intent.createChooser(intent,
				settings.getText(R.string.shareapptitle)));
	}
}
