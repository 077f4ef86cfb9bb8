package android.app.wallpaper;

/**
 * Robolectric's WallpaperManager shadow at SDK 35 names this class, which android-all 15 lacks;
 * attaching a wallpaper engine needs it to load.
 */
public class WallpaperDescription {
}
