/*
 * Preference click handler. It builds a yuku.ambilwarna.a from the settings screen, the current
 * light colour packed from the four lightRgb components and a ColorPickListener, then calls c() on
 * it.
 */
package com.pelrolix.jolly_roger;

import android.preference.Preference;

final class ColorClickListener implements Preference.OnPreferenceClickListener {
  final Settings settings;

  ColorClickListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    new yuku.ambilwarna.a(
        this.settings,
        Settings.packColor(Settings.lightRgb[0], Settings.lightRgb[1],
            Settings.lightRgb[2], Settings.lightRgb[3]),
        new ColorPickListener(this)).c();
    return false;
  }
}
