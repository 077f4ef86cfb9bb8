/*
 * Preference click handler that opens the store page of a sibling package. That package's id is
 * this app's id with its last segment replaced by the suffix, plus "_free" in the free build.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class OtherFlagPackListener implements Preference.OnPreferenceClickListener {
  final FlagListPref pref;
  private final String suffix;

  OtherFlagPackListener(FlagListPref pref, String suffix) {
    this.pref = pref;
    this.suffix = suffix;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    String packageName = pref.getPackageName();
    // For example, "com.example.app" with suffix "pack" gives "com.example.pack".
    String otherPack = packageName.substring(0, packageName.lastIndexOf("."))
        + "." + this.suffix;
    if (FlagWallpaper.isFree(pref)) {
      otherPack += "_free";
    }
    pref.startActivity(new Intent("android.intent.action.VIEW", Uri
            .parse("market://details?id=" + otherPack)));
    return false;
  }
}
