/*
 * On a preference click, it calls Settings.stopRatePrompt, writes a single byte to the private
 * file FILE_DATA and then opens the store page for this app's own package.
 */
package com.pelrolix.jolly_roger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import java.io.FileOutputStream;

final class RateClickListener implements Preference.OnPreferenceClickListener {
  final Settings settings;

  RateClickListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Settings.stopRatePrompt(this.settings);
    FileOutputStream out = null;
    try {
      // MODE_PRIVATE overwrites, so the file holds only this one byte.
      out = this.settings.openFileOutput("FILE_DATA", Context.MODE_PRIVATE);
      // write(int) stores only the low eight bits of its argument, so the file gets one byte with
      // the value 100.
      out.write(100);
    } catch (Exception e) {
    } finally {
      try {
        // If openFileOutput threw, out is still null and close throws a NullPointerException,
        // which the inner catch absorbs.
        out.close();
      } catch (Exception e) {
        // ignore
      }
    }
    String packageName = this.settings.getPackageName();
    this.settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
    return false;
  }
}
