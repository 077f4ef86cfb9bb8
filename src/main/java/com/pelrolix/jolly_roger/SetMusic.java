package com.pelrolix.jolly_roger;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.OutputStreamWriter;

//Music List Display class
public class SetMusic extends Activity {
	ListView musicList;

	// initializing the musiclist and cursor object needed for this
	Cursor musicCursor;
	int musicCount;

	// Preview player for the new music to be tested
	MediaPlayer previewPlayer;

	// Stores the chosen music path in the music file and closes this screen
	static void saveMusicChoice(SetMusic music, String musicPath) {
		// The path becomes the whole content of the music file, replacing any earlier choice. The
		// screen closes even if the write fails.
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(music.openFileOutput(Settings.musicFileName, MODE_PRIVATE));
			writer.write(musicPath);
		} catch (Exception e) {
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
		music.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmusic);
		System.gc();

		// Define a projection to reduce size
		String[] mMusicProjection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION };

		// The query fetches only the projected columns, sorted by display name. The count is taken
		// once, so files added later are not listed.
		musicCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mMusicProjection,
				null, null, MediaStore.Audio.Media.DISPLAY_NAME);

		this.musicCount = musicCursor.getCount();
		musicList = (ListView) findViewById(R.id.PhoneMusicList);
		musicList.setAdapter(new MusicListAdapter(this, this
				.getApplicationContext())); // use of custom made music list adapter
		musicList.setOnItemClickListener(itemClickListener);
		// create a new preview player
		previewPlayer = new MediaPlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		musicCursor.close();
		previewPlayer.release();
	}

	// On click listener for clicking the song to be previewed and selected
	private AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener(this);
}
