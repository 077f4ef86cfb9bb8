/*
 * Gesture listener that toggles Flag3D's menu buttons on a confirmed single tap and reports the
 * tap as consumed.
 */
package com.pelrolix.jolly_roger;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlagGestureListener extends GestureDetector.SimpleOnGestureListener {
  final Flag3D flag;

  FlagGestureListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event) {
    this.flag.toggleMenuButtons();
    return true;
  }
}
