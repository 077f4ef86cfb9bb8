package com.pelrolix.jolly_roger;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
  final Flag3D flag;

  DownloadClickListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final void onClick(View view) {
    // Delegates to the static Flag3D.showDownloadDialog with this activity.
    Flag3D.showDownloadDialog(this.flag);
  }
}
