/*
 * Cancel-button handler for the music confirmation dialog. It does nothing, so clicking it only
 * closes the dialog.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;

final class MusicCancelListener implements DialogInterface.OnClickListener {
  final MusicItemClickListener listener;

  MusicCancelListener(MusicItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // nothing to do
  }
}
