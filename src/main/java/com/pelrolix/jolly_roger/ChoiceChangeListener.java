/*
 * Checks a change to a choice preference whose value is a string. In the free build, any value
 * other than "0" is refused, and a dialog offers this package's store page instead. Otherwise the
 * keyselectmusic preference is enabled only for "2". When no usable music file is saved for that
 * choice, the SetMusic activity opens so that one can be picked.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import java.io.File;

final class ChoiceChangeListener implements
    Preference.OnPreferenceChangeListener {
  final Settings settings;
  private final String packageId;

  ChoiceChangeListener(Settings settings, String packageId) {
    this.settings = settings;
    this.packageId = packageId;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference,
      Object newValue) {
    String value = (String) newValue;
    if (FlagWallpaper.isFree(this.settings)) {// free version
      if ("0".equals(value) == false) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.packageId));
        Settings.showDialog(
            this.settings,
            this.settings.getString(R.string.donatedownload),
            intent, true, false);
        // Returning false rejects the change, so the stored choice stays "0".
        return false;
      }
    } else {
      Preference musicPref = this.settings.findPreference("keyselectmusic");
      if ("2".equals(value)) // if TRACK
      {
        String path = Settings
            .readMusicFile(this.settings);
        musicPref.setEnabled(true);
        // A null path, an empty path or a path to a file that no longer exists all count as having
        // no track.
        if (path == null || path.length() == 0
            || new File(path).exists() == false) {
          Intent i = new Intent(this.settings, SetMusic.class);
          this.settings.startActivity(i);
        }
      } else {
        musicPref.setEnabled(false);
      }
    }
    return true;
  }
}
