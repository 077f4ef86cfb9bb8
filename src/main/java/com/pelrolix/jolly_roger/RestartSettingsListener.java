/*
 * Restarts the Settings activity with its own launching intent whenever the watched preference
 * changes, so the screen is rebuilt; returning true still lets the change be saved.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

//Restarts the settings activity when the preference changes
final class RestartSettingsListener implements OnPreferenceChangeListener {
	final Settings settings;

	RestartSettingsListener(Settings settings) {
		this.settings = settings;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		final Intent intent = settings.getIntent();
		settings.finish();
		settings.startActivity(intent);
		return true;
	}
}
