/*
 * View click handler that finishes the Flag3D activity, closing that screen.
 */
package com.pelrolix.jolly_roger;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
  final Flag3D flag;

  ExitClickListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final void onClick(View view) {
    this.flag.finish();
  }
}
