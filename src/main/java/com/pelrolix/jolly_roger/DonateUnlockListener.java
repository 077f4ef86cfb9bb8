/*
 * Guards the custom-background preference. In the free build every change is refused and a dialog
 * offering the store page for packageId is shown. In the paid build every change is accepted, and
 * switching it on opens the background chooser.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

//Preference Change Listener class for Donate Mode
final class DonateUnlockListener implements OnPreferenceChangeListener {
	final Settings settings;
	private final String packageId;

	DonateUnlockListener(Settings settings, String packageId) {
		this.settings = settings;
		this.packageId = packageId;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean retVal = true;
		if (FlagWallpaper.isFree(settings)) { // Free version of app
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
							+ packageId));
			Settings.showDialog(settings, settings.getString(R.string.donatedownload), intent,
					true, false);
			// Returning false leaves the stored preference value unchanged.
			retVal = false;
		} else { // Paid version of app
			// newValue is cast to Boolean, so this listener only fits a checkbox-style preference.
			if (((Boolean) newValue).booleanValue())
				Settings.chooseCustomBackground(settings);
		}
		return retVal;
	}
}
