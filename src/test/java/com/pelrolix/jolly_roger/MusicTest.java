/*
 * Tests music playback and song picking. BGService reads the path saved under
 * Settings.musicFileName, plays it with MediaPlayer when the custom music choice is set, and
 * pauses the flag's wind when music stops or fails. SetMusic lists songs from the media store and
 * saves the tapped path. Robolectric's ShadowMediaPlayer is told each file's duration or load
 * failure, and a content provider registered under the media store authority supplies the song
 * list.
 */
package com.pelrolix.jolly_roger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/** The device's media store, holding one song. */
	public static class MediaStoreWithOneSong extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor songs = new MatrixCursor(projection);
			songs.addRow(new Object[] { 1, "/sdcard/Music/anthem.mp3", "anthem.mp3", 185000 });
			return songs;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void savedMusicPlaysAndASecondStartStopsItAndPausesTheWind() throws Exception {
		File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
		song.createNewFile();
		// The file must exist and the shadow must know its media info before the player can
		// prepare it; MediaInfo takes a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The song's path is written as raw bytes to the app's private file, where BGService reads
		// it back.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(Settings.musicFileName, 0)) {
			out.write(song.getPath().getBytes());
		}
		// Choice 2 is the custom-song option, the same value that enables Select music in
		// SettingsTest.
		Settings.musicListChoice = 2;
		ServiceController<BGService> music = Robolectric.buildService(BGService.class).create();
		music.startCommand(0, 1);
		assertTrue(BGService.isPlaying());
		assertFalse(FlagWallpaper.windPaused);
		// A second start command toggles playback: the song stops and the wind is paused.
		music.startCommand(0, 2);
		assertFalse(BGService.isPlaying());
		assertTrue(FlagWallpaper.windPaused);
		MediaPlayer player = BGService.player;
		// The player is taken before destroy so its shadow can show it was released, which leaves
		// it in state END.
		music.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aSongThatFailsToLoadLeavesTheWindPausedAndThePlayerMarkedForReset() throws Exception {
		File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp3");
		song.createNewFile();
		// addException makes the shadow player throw this IOException when given this data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("unreadable"));
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(Settings.musicFileName, 0)) {
			out.write(song.getPath().getBytes());
		}
		Settings.musicListChoice = 2;
		// The wind starts paused, so the test shows that a failed load does not resume it.
		FlagWallpaper.windPaused = true;
		ServiceController<BGService> music = Robolectric.buildService(BGService.class).create();
		music.startCommand(0, 1);
		assertFalse(BGService.isPlaying());
		assertTrue(FlagWallpaper.windPaused);
		assertTrue(music.get().needsReset);
	}

	@Test
	public void pickerListsTheSongsAndSavesTheTappedOne() throws Exception {
		// Registering under MediaStore.AUTHORITY routes SetMusic's media store query to
		// MediaStoreWithOneSong.
		Robolectric.buildContentProvider(MediaStoreWithOneSong.class).create(MediaStore.AUTHORITY);
		SetMusic picker = Robolectric.buildActivity(SetMusic.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.PhoneMusicList);
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		// Each row reads name - m:ss; 185000 ms is 185 s, which is 3 min 5 s.
		assertEquals("anthem.mp3 - 3:05", row.getText().toString());
		list.performItemClick(row, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(picker.getString(R.string.musicselect) + ": /sdcard/Music/anthem.mp3?",
				shadowOf(ask).getMessage().toString());
		// Confirming the dialog writes the path to musicFileName and finishes the picker.
		SettingsTest.press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("/sdcard/Music/anthem.mp3", new BufferedReader(new InputStreamReader(
				picker.openFileInput(Settings.musicFileName))).readLine());
		assertTrue(picker.isFinishing());
	}
}
