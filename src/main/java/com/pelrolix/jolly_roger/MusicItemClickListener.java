/*
 * Handles a tap on a row of the music list. It reads the file path of that row from SetMusic's
 * shared cursor and asks for confirmation in a dialog.
 */
package com.pelrolix.jolly_roger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

final class MusicItemClickListener implements
    AdapterView.OnItemClickListener {
  final SetMusic music;

  MusicItemClickListener(SetMusic music) {
    this.music = music;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view,
      int item, long id) {
    System.gc();
    // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA column.
    int colUrlIndex = this.music.musicCursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    // The list position is used directly as the cursor row, which matches MusicListAdapter, since
    // that adapter shows the rows in cursor order.
    this.music.musicCursor.moveToPosition(item);
    String filePath = this.music.musicCursor.getString(colUrlIndex);

    // Asks for confirmation. OK hands the path to SetMusic.saveMusicChoice; Cancel does
    // nothing.
    final AlertDialog d = new AlertDialog.Builder(
        this.music).create();
    // The message reads "<musicselect text>: <path>?".
    d.setMessage(this.music.getString(R.string.musicselect) + ": " + filePath
        + "?");
    d.setButton(DialogInterface.BUTTON_POSITIVE, this.music.getString(
        android.R.string.ok), new MusicConfirmListener(this, filePath));
    d.setButton(DialogInterface.BUTTON_NEGATIVE, this.music.getString(
        android.R.string.cancel), new MusicCancelListener(this));
    d.show();
  }
}
