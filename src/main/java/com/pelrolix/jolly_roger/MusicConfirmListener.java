/*
 * OK-button handler for the music confirmation dialog. It keeps the chosen file path and passes
 * it, together with the owning SetMusic activity, to SetMusic.saveMusicChoice.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;

final class MusicConfirmListener implements DialogInterface.OnClickListener {
  final MusicItemClickListener listener;
  private final String path;

  MusicConfirmListener(MusicItemClickListener listener, String path) {
    this.listener = listener;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SetMusic.saveMusicChoice(this.listener.music, this.path);
  }
}
