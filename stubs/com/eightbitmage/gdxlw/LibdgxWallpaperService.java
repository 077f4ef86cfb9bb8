/*
 * Plain stand-in for the live-wallpaper glue (draws nothing): the wallpaper service; subclasses
 * create the engine.
 */
package com.eightbitmage.gdxlw;

import android.service.wallpaper.WallpaperService;

public abstract class LibdgxWallpaperService extends WallpaperService {
}
