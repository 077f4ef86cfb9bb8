package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

//Preference Change Listener class for the background, effect and flag lists
final class LockedEntryChangeListener implements OnPreferenceChangeListener {
	final Settings settings;
	private final String packageId;

	LockedEntryChangeListener(Settings settings, String packageId) {
		this.settings = settings;
		this.packageId = packageId;
	}

	/**
	 * In the free version a locked entry (value "") is refused and a dialog offers the package's
	 * store page. Any other choice is accepted.
	 */
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if (FlagWallpaper.isFree(settings) && "".equals(newValue)) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
							+ packageId));
			Settings.showDialog(settings, settings.getString(R.string.donatedownload), intent,
					true, false);
			return false;
		}
		return true;
	}
}
