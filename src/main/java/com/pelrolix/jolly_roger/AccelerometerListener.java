/*
 * Turns each accelerometer reading into a decaying shake force on the shared FlagWallpaper fields
 * and passes its magnitude to onShake.
 */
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
    // The old magnitude must be saved before it is overwritten, so that diff compares two
    // consecutive readings.
    this.wallpaper.lastAcceleration = this.wallpaper.acceleration;
    this.wallpaper.acceleration = (float) Math.sqrt(((x * x) + (y * y) + (z * z)));
    final float diff = this.wallpaper.acceleration - this.wallpaper.lastAcceleration;
    // The old force decays by 10% per event before the new change is added: force 0 with diff 2
    // gives 2, and a following diff of 0 gives 1.8.
    this.wallpaper.shakeForce = (this.wallpaper.shakeForce * 0.9f) + diff;
    this.wallpaper.onShake(Math.abs(this.wallpaper.shakeForce));
  }
}
