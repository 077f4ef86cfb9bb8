/*
 * Opens the store page of the package id given at construction when its preference is clicked, by
 * starting a market details VIEW Intent from the Settings activity.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

//Full version preference click listener
final class DonateClickListener implements OnPreferenceClickListener {
	final Settings settings;
	private final String packageId;

	DonateClickListener(Settings settings, String packageId) {
		this.settings = settings;
		this.packageId = packageId;
	}

	/**
	 * Opens the store page of the full version.
	 */
	public final boolean onPreferenceClick(Preference preference) {
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
		// False leaves the click unmarked as handled, so the preference's default click handling
		// still runs.
		return false;
	}
}
