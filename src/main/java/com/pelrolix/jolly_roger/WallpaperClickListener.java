/*
 * Handles the set-wallpaper button with up to three attempts. On API 16 and later, it asks the
 * live wallpaper picker for LWPService directly and then closes Flag3D. Below API 16, or when that
 * request throws, it shows a help dialog that carries the generic live wallpaper chooser intent.
 * If showing that dialog also throws, the outer catch shows only an error message, with no intent.
 */
package com.pelrolix.jolly_roger;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

final class WallpaperClickListener implements View.OnClickListener {
  final Flag3D flag;

  WallpaperClickListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final void onClick(View view) {
    try {
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// if android 4.1+
          Intent intent = new Intent(
              WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
          // The component is built from LWPService's package name and its fully qualified class
          // name.
          final String pkg = LWPService.class.getPackage().getName();
          final String cls = LWPService.class.getCanonicalName();
          intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
              new ComponentName(pkg, cls));
          this.flag.startActivity(intent);
          // finish runs only after startActivity returns; if startActivity throws, Flag3D stays
          // open and the chooser dialog is shown instead.
          this.flag.finish();
        } else {// under android 4.1
          Settings.showDialog(
              this.flag,
              this.flag.getString(R.string.setlwphelp) + " "
                  + this.flag.getString(R.string.app_name),
              new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
              true, true);
        }
      } catch (Exception e) {
        Settings.showDialog(
            this.flag,
            this.flag.getString(R.string.setlwphelp) + " "
                + this.flag.getString(R.string.app_name),
            new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
            true, true);
      }
    } catch (Exception e) {// the chooser fallback failed as well
      Settings.showDialog(this.flag,
          this.flag.getString(R.string.lwperror), null, false,
          false);
    }
  }
}
