/*
 * Preference click handler that opens the store page of a sibling package. That package's id
 * replaces the last segment of this app's id with a fixed suffix, and "_free" is appended in the
 * free build.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class CountryFlagPackListener implements Preference.OnPreferenceClickListener {
  final FlagListPref pref;
  private final String suffix;

  CountryFlagPackListener(FlagListPref pref, String suffix) {
    this.pref = pref;
    this.suffix = suffix;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    String packageName = pref.getPackageName();
    int dotIndex = packageName.lastIndexOf(".");
    // Everything after the last dot is dropped: "com.example.app" with suffix "flags" becomes
    // "com.example" and then "com.example.flags".
    packageName = packageName.substring(0, dotIndex);
    String countryPack = packageName + "." + this.suffix;
    if (FlagWallpaper.isFree(pref)) {
      countryPack += "_free";
    }
    pref.startActivity(new Intent("android.intent.action.VIEW", Uri
            .parse("market://details?id=" + countryPack)));
    return false;
  }
}
