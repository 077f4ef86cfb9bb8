/*
 * Live wallpaper engine that builds a FlagWallpaper, keeps the static settings in step with the
 * "alwp_flag3d.171" preferences and forwards touch and visibility events to the wallpaper. Setup
 * happens in a(a_2). Later, each preference change reloads the changed key and sets
 * LWPService.settingsChanged.
 */
package com.pelrolix.jolly_roger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.a.a_2;
import com.eightbitmage.gdxlw.LibdgxWallpaperService;

public final class WallpaperEngine extends com.eightbitmage.gdxlw.c implements
    SharedPreferences.OnSharedPreferenceChangeListener {
  final LWPService service;

  FlagWallpaper wallpaper;

  public WallpaperEngine(LWPService service,
      LibdgxWallpaperService wallpaperService) {
    super(service, wallpaperService);
    this.service = service;
  }

  /**
   * Registers the engine for preference changes, loads the preferences with a null key and enables
   * touch events. It then creates the wallpaper, marked for reset, and hands it to the
   * superclass's a(...) and to the given a_2.
   */
  @Override
  protected final void a(a_2 androidLiveWallpaper) {
    final SharedPreferences settingsPrefs = this.service
        .getSharedPreferences("alwp_flag3d.171",
            Activity.MODE_PRIVATE);
    // The engine keeps receiving onSharedPreferenceChanged from here on, and each call reloads
    // only the key that changed.
    settingsPrefs.registerOnSharedPreferenceChangeListener(this);
    Settings
        .loadPreferences(settingsPrefs, this.service, null);
    setTouchEventsEnabled(true);
    this.wallpaper = new FlagWallpaper(this.service);
    // A new wallpaper is marked for reset before it is handed over.
    this.wallpaper.needsReset = true;
    a(this.wallpaper);
    androidLiveWallpaper.a(this.wallpaper);
  }

  @Override
  public final void onSharedPreferenceChanged(
      SharedPreferences sharedPreferences, String key) {
    Settings.loadPreferences(sharedPreferences,
        this.service, key);
    // This static flag is the only signal raised here; the service side reads it.
    LWPService.settingsChanged = true;
  }

  @Override
  public final void onSurfaceCreated(SurfaceHolder holder) {
    super.onSurfaceCreated(holder);
    // The notification is shown only for the installed wallpaper, never in the preview.
    if (Settings.notificationOption && !isPreview()) {
      this.service.showNotification();
    }
  }

  @Override
  public final void onSurfaceDestroyed(SurfaceHolder holder) {
    super.onSurfaceDestroyed(holder);
  }

  @Override
  public final void onTouchEvent(MotionEvent event) {
    // Every touch event goes to the wallpaper; the superclass is not called here.
    this.wallpaper.handleTouch(event);
  }

  @Override
  public final void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    // The wallpaper's services are turned on when the wallpaper becomes visible and off when it is
    // hidden.
    this.wallpaper.setServicesActive(visible);
    if (visible) {
      if (Settings.notificationOption && !isPreview()) {
        this.service.showNotification();
      } else {
        // When the option is off or this is a preview, any earlier notification is removed.
        this.service.cancelNotification();
      }

      // needsRefresh is static, and only a non-preview engine sets it. So the tips toast shows on
      // each preview visibility, but only once per process for the installed wallpaper.
      if (!LWPService.needsRefresh) {
        Toast.makeText(this.service, this.service.getString(R.string.tips), Toast.LENGTH_LONG)
            .show();
        if (!isPreview()) {
          LWPService.needsRefresh = true;
        }
      }
    }
  }
}
