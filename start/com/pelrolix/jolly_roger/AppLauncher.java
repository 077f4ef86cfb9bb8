package com.pelrolix.jolly_roger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ndk.cloth.JNICloth;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -q -Pstart test): opens Flag3D as Android does, under Robolectric, runs frames
 * past the 3 s splash and prints what the screen holds and, every 50 frames, one cloth vertex.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		for (int frame = 1; frame <= 400; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (frame % 50 == 0) {
				float[] positions = new float[Settings.animationSpeed * Settings.animationCount * 3];
				JNICloth.fillpos(positions);
				int last = positions.length - 3;
				System.out.printf("frame %d: free corner at (%.3f, %.3f, %.3f)%n", frame,
						positions[last], positions[last + 1], positions[last + 2]);
			}
		}
		print(flag.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text + " " + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
