package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

//Recommended app preference click listener
final class PromoteAppClickListener implements OnPreferenceClickListener {
	final Settings settings;

	PromoteAppClickListener(Settings settings) {
		this.settings = settings;
	}

	/**
	 * Opens the store page of the recommended app, the "papp" package beside this one.
	 */
	public final boolean onPreferenceClick(Preference preference) {
		String packageName = settings.getPackageName();
		String promoted = packageName.substring(0, packageName.lastIndexOf(".")) + ".papp";
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoted)));
		return false;
	}
}
