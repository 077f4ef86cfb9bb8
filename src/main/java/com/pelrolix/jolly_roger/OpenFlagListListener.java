/*
 * Click handler that opens the FlagListPref screen of extra flag packs from the Settings activity,
 * which stays on the back stack.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//Open Flag List Click Listener class
final class OpenFlagListListener implements OnClickListener {
	final Settings settings;

	OpenFlagListListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(settings, FlagListPref.class);
		settings.startActivity(intent);
	}
}
