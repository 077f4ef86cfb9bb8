/*
 * Marks the owning BGService as needing a player reset once a track finishes, so the next start
 * can load a new source.
 */
package com.pelrolix.jolly_roger;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

//Song Completion Listener
final class MusicCompletionListener implements OnCompletionListener {
	final BGService service;

	MusicCompletionListener(BGService service) {
		this.service = service;
	}

	public final void onCompletion(MediaPlayer mp) {
		service.needsReset = true;
	}
}
