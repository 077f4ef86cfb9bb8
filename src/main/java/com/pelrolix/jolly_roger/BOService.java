package com.pelrolix.jolly_roger;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

//Background Recording Service subclass
public class BOService extends Service {
	/**
	 * Static so getAmplitude() can read it without the service. Null means not recording.
	 */
	private static MediaRecorder recorder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		try {
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		} catch (Exception e) {
			recorder = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		try {
			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// Only the level readings are used, so the audio is discarded.
				recorder.setOutputFile("/dev/null");
				recorder.prepare();
				recorder.start();
			}
		} catch (Exception e) {
			// A recorder that failed to start is dropped, so the next start tries again.
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
		}
	}
	
	// Safe getter method to fetch the microphone amplitude
	public static double getAmplitude() {
		if (recorder != null) {
			try {
				// Example: a peak of 5400 returns 2.0. A missing or failing recorder returns 0.
				return (recorder.getMaxAmplitude() / 2700.0);
			} catch (Exception e) { // ignore and return 0
			}
		}
		return 0;
	}
}
