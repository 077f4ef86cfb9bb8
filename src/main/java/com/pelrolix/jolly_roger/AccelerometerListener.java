package com.pelrolix.jolly_roger;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerListener implements SensorEventListener {
  final FlagWallpaper wallpaper;

  AccelerometerListener(FlagWallpaper wallpaper) {
    this.wallpaper = wallpaper;
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    final float x = event.values[0];
    final float y = event.values[1];
    final float z = event.values[2];
    // gZ keeps the previous magnitude and gY the current one.
    this.wallpaper.gZ = this.wallpaper.gY;
    this.wallpaper.gY = (float) Math.sqrt(((x * x) + (y * y) + (z * z)));
    final float diff = this.wallpaper.gY - this.wallpaper.gZ;
    // Decaying sum of changes. For example, a jump from 9.8 to 12.8 gives 3.0, then 2.7 on the
    // next steady reading.
    this.wallpaper.gX = (this.wallpaper.gX * 0.9f) + diff;
    // Only the size of the shake counts, not its direction.
    this.wallpaper.onShake(Math.abs(this.wallpaper.gX));
  }
}
