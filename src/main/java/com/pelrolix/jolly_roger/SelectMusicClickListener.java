/*
 * Preference click handler that always starts the SetMusic activity from the settings screen and
 * returns false, so the click is reported as not handled.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.preference.Preference;

final class SelectMusicClickListener implements Preference.OnPreferenceClickListener {
  final Settings settings;

  SelectMusicClickListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Intent i = new Intent(this.settings, SetMusic.class);
    this.settings.startActivity(i);
    return false;
  }
}
