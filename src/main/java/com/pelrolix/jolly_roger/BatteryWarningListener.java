package com.pelrolix.jolly_roger;

import android.preference.Preference;

final class BatteryWarningListener implements
    Preference.OnPreferenceChangeListener {
  final Settings settings;

  BatteryWarningListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference,
      Object newValue) {
    Boolean newValueBool = (Boolean) newValue;
    // The warning shows only when the option is switched on and has not been shown yet. The change
    // is accepted either way.
    if (Settings.batteryWarningShown == false && newValueBool) {
      Settings.markBatteryWarningShown();
      Settings.showMessage(
          this.settings,
          this.settings.getString(R.string.warning),
          this.settings.getString(R.string.batterywarning));
    }
    return true;
  }
}
