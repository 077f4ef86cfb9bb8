/*
 * View click handler that starts the Settings activity from Flag3D and leaves Flag3D open
 * underneath it.
 */
package com.pelrolix.jolly_roger;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
  final Flag3D flag;

  SettingsClickListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final void onClick(View view) {
    Intent settingsIntent = new Intent(this.flag, Settings.class);
    this.flag.startActivity(settingsIntent);
  }
}
