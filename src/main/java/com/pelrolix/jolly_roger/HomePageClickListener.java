/*
 * Opens the homepage in a browser when its preference is clicked, by starting a VIEW Intent from
 * the Settings activity that owns the preference.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

//Homepage preference click listener
final class HomePageClickListener implements OnPreferenceClickListener {
	final Settings settings;

	HomePageClickListener(Settings settings) {
		this.settings = settings;
	}

	/**
	 * Opens the homepage in a browser.
	 */
	public final boolean onPreferenceClick(Preference preference) {
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wallpaper-blog.example")));
		// False leaves the click unhandled, so default preference handling still runs.
		return false;
	}
}
