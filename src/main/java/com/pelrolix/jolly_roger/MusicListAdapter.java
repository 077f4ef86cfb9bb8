/*
 * Adapter that shows each row of SetMusic's shared musicCursor as a text line "name - m:ss". The
 * row count comes from musicCount, and both the item and the id are the position itself. Because
 * getView moves the same cursor that MusicItemClickListener reads, the cursor position after any
 * call is simply the last row that was drawn or tapped.
 */
package com.pelrolix.jolly_roger;

import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class MusicListAdapter extends BaseAdapter {

	final SetMusic music;
	private Context context;

	public MusicListAdapter(SetMusic music, Context context) {
	  this.music = music;
	  this.context = context;
	}

	@Override
	public final int getCount() {
		return music.musicCount;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		System.gc();
		TextView row = null;
		// A recycled row is reused as it is, and only a new row gets the size and padding; this
		// works because every row this adapter creates is a TextView.
		if (convertView == null) {
			row = new TextView(this.context.getApplicationContext());
			row.setTextSize(20);
			row.setPadding(5, 5, 5, 5);
		} else {
			row = (TextView) convertView;
		}
		int colNameIndex = music.musicCursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
		int colDurationIndex = music.musicCursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		music.musicCursor.moveToPosition(position);
		String musicName = music.musicCursor.getString(colNameIndex);
		long duration = music.musicCursor.getLong(colDurationIndex);
		// The duration is in milliseconds: 185000 gives 185 s, so minutes is 3 and sec is 185 -
		// 180 = 5, shown as "3:05".
		int minutes = (int)(duration/1000/60);
		int sec = (int)(duration/1000 - minutes*60);
		String time = String.format("%d:%02d",minutes,sec);
		row.setText(musicName + " - " + time);
		return row;
	}

}
