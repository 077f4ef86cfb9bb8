/*
 * Maps wallpaper gestures to FlagWallpaper state. A double tap starts BGService when a music
 * choice is set in a paid build, and otherwise toggles the wind pause. A fling steps the tilt,
 * queues an effect or background shift and, when fingerOption is on, sets the sway values.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class WallpaperGestureListener extends
    GestureDetector.SimpleOnGestureListener {
  final FlagWallpaper wallpaper;

  WallpaperGestureListener(FlagWallpaper wallpaper) {
    this.wallpaper = wallpaper;
  }

  // double tap
  @Override
  public final boolean onDoubleTap(MotionEvent event) {
    // musicListChoice above 0 together with a paid build selects the music service; every other
    // case toggles windPaused.
    if (Settings.musicListChoice > 0
        && FlagWallpaper.isFree(this.wallpaper.context) == false) {
      this.wallpaper.context.startService(new Intent(this.wallpaper.context,
          BGService.class));
    } else {
      FlagWallpaper.windPaused = !FlagWallpaper.windPaused;
    }
    if (Settings.fingerOption == true) {
      FlagWallpaper.requestSwayReset(this.wallpaper);
    }
    return true;
  }

  // FLING
  @Override
  public final boolean onFling(MotionEvent start, MotionEvent end,
      final float velocityX, final float velocityY) {
    // The larger velocity component decides the direction; when both are equal, the fling goes to
    // the vertical branch.
    if (Math.abs(velocityX) > Math.abs(velocityY)) {
      // select effect/direction on normal fling
      if (this.wallpaper.touching == false || this.wallpaper.flingEnabled) {
        FlagWallpaper.stepTargetTilt(this.wallpaper, velocityX);
      }
      // select effect if effect changing on touch enabled
      if (Settings.changeEffect) {// change effect
        // A fling to the right queues +1 and a fling to the left queues -1; only the sign of the
        // velocity matters.
        this.wallpaper.pendingEffectShift = velocityX > 0 ? 1 : -1;
      }
    } else if (Settings.changeBackground) {// change background
      this.wallpaper.pendingBackgroundShift = velocityY > 0 ? 1 : -1;
    }
    if (Settings.fingerOption) {
      // Fling velocities are in pixels per second, so 1500 px/s becomes a sway of 0.5.
      float swayX = velocityX / 3000.0F;
      float swayY = velocityY / 3000.0F;
      // only a rightward sway unless the flag is wide and pinned at four corners
      if ((this.wallpaper.frustumHeight > this.wallpaper.frustumWidth
          || Settings.pin4Corner == false
          || Settings.flagSize < 1.0F) && swayX < 0.0F) {
        swayX = 0.0F;
      }
      // swayX is only raised here, never lowered: with a current value of 0.4, a new 0.3 leaves it
      // at 0.4. swayY, by contrast, is always overwritten.
      if (swayX > FlagWallpaper.swayX) {
        FlagWallpaper.swayX = swayX;
      }
      FlagWallpaper.swayY = swayY;
      // This time records when the latest sway was set.
      this.wallpaper.lastSwayTime = System.currentTimeMillis();
    }
    return true;
  }
}
