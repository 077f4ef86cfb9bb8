/*
 * Preference click handler that returns false after its delegation, so the preference framework
 * still treats the click as unhandled.
 */
package com.pelrolix.jolly_roger;

import android.preference.Preference;

final class SettingsPrefClickListener implements Preference.OnPreferenceClickListener {
  final Settings settings;

  SettingsPrefClickListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // Delegates to the static Settings.pickBackgroundPhoto with this settings screen.
    Settings.pickBackgroundPhoto(settings);
    return false;
  }
}
