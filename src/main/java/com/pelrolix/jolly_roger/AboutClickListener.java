/*
 * Preference click handler that opens the changelog through Settings.openChangelog and returns
 * false, so the click is reported as not handled.
 */
package com.pelrolix.jolly_roger;

import android.preference.Preference;

final class AboutClickListener implements Preference.OnPreferenceClickListener {
  final Settings settings;

  AboutClickListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Settings.openChangelog(this.settings);
    return false;
  }
}
