/*
 * Dialog button handler that does nothing when clicked, so the button only closes the dialog
 * through the framework's default behaviour.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
  final Flag3D flag;

  CancelDialogListener(Flag3D flag) {
    this.flag = flag;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // nothing to do
  }
}
