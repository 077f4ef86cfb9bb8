/*
 * Plays background music through one MediaPlayer held in a static field, so the static isPlaying
 * can be asked without a service instance. onCreate builds the player; each start request stops
 * playback if music is playing and otherwise loads and starts the chosen track, so repeated starts
 * toggle the music. needsReset is set here and by the completion listener, and makes the next
 * start reset the player before a new source is set. The shared FlagWallpaper.windPaused flag is
 * set when music stops and cleared after a start attempt that does not throw.
 */
package com.pelrolix.jolly_roger;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

public class BGService extends Service {
	static MediaPlayer player;
	boolean needsReset;

	public BGService() {
		super();
		needsReset = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		player = new MediaPlayer();
		player.setLooping(false);
		player.setOnCompletionListener(new MusicCompletionListener(this));
	}

	@Override
	public void onDestroy() {
		if (player != null && player.isPlaying()) {
			player.stop();
			FlagWallpaper.windPaused = true;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		if (player != null) {
			int rawID = getResources().getIdentifier("anthem", "raw",
					this.getPackageName());
			String musicPath = "";
			if (Settings.musicListChoice == 2)
				musicPath = Settings.readMusicFile(this);
			// A start while music plays acts as a stop; needsReset marks the player for a reset
			// before its next source.
			if (player.isPlaying()) {
				player.reset();
				FlagWallpaper.windPaused = true;
				needsReset = true;
			} else {
				try {
					// A finished or failed player still holds its old source, and setDataSource is
					// only accepted on an idle player.
					if (needsReset) {
						try {
							player.reset();
						} catch (Exception e) {
						}
					}
					// Choice 2 plays the stored file path only if that file exists; choice 1 plays
					// the bundled raw resource; any other choice starts nothing.
					if (Settings.musicListChoice == 2
							&& (new File(musicPath)).exists()) {
						player.setDataSource(musicPath);
						player.prepare();
						player.start();
						needsReset = false;
					} else if (Settings.musicListChoice == 1) {
						Uri path = Uri.parse("android.resource://"
								+ this.getPackageName() + "/" + rawID);
						player.setDataSource(this, path);
						player.prepare();
						player.start();
						needsReset = false;
					}
					FlagWallpaper.windPaused = false;
				} catch (Exception e) {
					// The player may be left half set up, so the next start resets it; the wind
					// stays as it was, since nothing plays.
					needsReset = true;
				}
			}
		}
	}

	/**
	 * Returns false when no player exists or when the player throws.
	 */
	public static boolean isPlaying() {
		try {
			if (player != null)
				return player.isPlaying();
		} catch (Exception e) {
		}
		return false;
	}

}
