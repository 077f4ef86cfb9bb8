/*
 * Runs the app under Robolectric as two tests that print and assert nothing. Each test brings up
 * one host. runFrames then advances the main looper's clock so the posted frame callbacks run, and
 * reads cloth positions straight through JNICloth's static methods. flag3D then dumps the
 * activity's view tree with print, while wallpaper lists notifications and the latest toast before
 * its frames.
 */
package com.pelrolix.jolly_roger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ndk.cloth.JNICloth;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (mvn -q -Pstart test): opens Flag3D, then the live wallpaper, as Android does, under
 * Robolectric; runs frames past the 3 s splash and prints what the screen holds (the wallpaper's
 * notification and toast) and, every 50 frames, one cloth vertex.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppLauncher {
	/**
	 * NAME_ASCENDING makes flag3D run before wallpaper.
	 */
	@Test
	public void flag3D() {
		System.out.println("== Flag3D");
		// setup() takes the activity through create, start, resume and visible, so its views are
		// attached.
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		runFrames();
		print(flag.getWindow().getDecorView(), "");
	}

	@Test
	public void wallpaper() throws Exception {
		System.out.println("== Live wallpaper (LWPService)");
		WallpaperTest.attach(Robolectric.buildService(LWPService.class).create(), false).onVisibilityChanged(true);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + shadowOf(notification).getContentTitle() + " - "
					+ shadowOf(notification).getContentText());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		runFrames();
	}

	private static void runFrames() {
		for (int frame = 1; frame <= 400; frame++) {
			// 400 steps of 16 ms advance the clock 6.4 s; each step runs whatever callbacks fall
			// due within it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (frame % 50 == 0) {
				// Three floats per particle, for example 3 for a 1 x 1 grid.
				float[] positions = new float[Settings.clothColumns * Settings.clothRows * 3];
				JNICloth.fillpos(positions);
				// Positions are in row order, so the final triple belongs to the last particle.
				int last = positions.length - 3;
				System.out.printf("frame %d: free corner at (%.3f, %.3f, %.3f)%n", frame,
						positions[last], positions[last + 1], positions[last + 2]);
			}
		}
	}

	private static void print(View view, String indent) {
		// Views without an id report View.NO_ID (-1), which has no resource name, so they print
		// "-".
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// INVISIBLE and GONE both print as hidden.
		String shown = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text + " " + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
