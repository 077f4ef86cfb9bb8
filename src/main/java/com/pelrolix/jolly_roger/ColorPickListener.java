/*
 * Implements yuku.ambilwarna.h. Its a(int) takes a packed colour int, replaces Settings.lightRgb
 * with the converted float components and saves the same int under keylightrgb.
 */
package com.pelrolix.jolly_roger;

import android.content.SharedPreferences;
import android.preference.Preference;

final class ColorPickListener implements yuku.ambilwarna.h {
  final ColorClickListener clickListener;

  ColorPickListener(ColorClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public final void a(int color) {
    Settings.lightRgb = Settings.intToFloatArray(color);
    Preference colorPref = this.clickListener.settings.findPreference("keylightrgb");
    SharedPreferences.Editor editor = colorPref.getEditor();
    editor.putInt("keylightrgb", color);
    // commit writes synchronously, so the saved colour is already stored when this method returns.
    editor.commit();
  }
}
