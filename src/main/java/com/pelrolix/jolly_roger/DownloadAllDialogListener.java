/*
 * Dialog button handler that opens the FlagListPref screen from Flag3D, whichever button it is
 * attached to, because the button index is not checked.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;
import android.content.Intent;

final class DownloadAllDialogListener implements DialogInterface.OnClickListener {
  final Flag3D flag;

  DownloadAllDialogListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent listIntent = new Intent(this.flag, FlagListPref.class);
    this.flag.startActivity(listIntent);
  }
}
