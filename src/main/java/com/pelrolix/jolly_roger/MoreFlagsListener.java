/*
 * Preference click handler that starts a VIEW intent for a fixed web address and returns false, so
 * the click is reported as not handled.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class MoreFlagsListener implements Preference.OnPreferenceClickListener {
  final FlagListPref pref;

  MoreFlagsListener(FlagListPref pref) {
    this.pref = pref;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    pref.startActivity(new Intent("android.intent.action.VIEW",
        Uri.parse("http://wallpaper-blog.example")));
    return false;
  }
}
