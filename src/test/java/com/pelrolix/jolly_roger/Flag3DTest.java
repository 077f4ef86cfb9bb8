/*
 * Robolectric tests of the Flag3D activity. They step the main looper frame by frame and read the
 * renderer's private cloth mesh by reflection. They check that the cloth moves after the splash
 * and again after a pause and resume, that the menu toggles, and that its buttons open the right
 * screens. The static helpers frames and clothMesh are shared with RenderingTest and
 * WallpaperTest.
 */
package com.pelrolix.jolly_roger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.graphics.Mesh;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Flag3DTest {
	/**
	 * Work queued on the main looper runs only as its clock is advanced here, 16 ms per step,
	 * which is about sixty frames a second; frames(190) moves the clock on by 3040 ms.
	 */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * The field name is a plain string, so renaming clothMesh breaks every caller when the tests
	 * run rather than when they compile.
	 */
	static Mesh clothMesh(FlagWallpaper wallpaper) throws Exception {
		Field field = FlagWallpaper.class.getDeclaredField("clothMesh");
		field.setAccessible(true);
		return (Mesh) field.get(wallpaper);
	}

	@Test
	public void flagScreenRunsPastTheSplashAndTheClothMoves() throws Exception {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		// 190 frames, about 3 s, is enough to get past the splash, so the scene is built before
		// the mesh is read.
		frames(190);
		assertTrue(flag.flagRenderer.sceneReadyFlag);
		Mesh mesh = clothMesh(flag.flagRenderer);
		assertNotNull(mesh.vertices);
		// A copy is needed, because comparing the mesh's own array with itself would always be
		// equal.
		float[] before = mesh.vertices.clone();
		frames(5);
		assertFalse(Arrays.equals(before, mesh.vertices));
	}

	@Test
	public void clothKeepsMovingAfterAHideAndAShowWithNoSettingChanged() throws Exception {
		ActivityController<Flag3D> controller = Robolectric.buildActivity(Flag3D.class).setup();
		frames(190);
		// With settingsChanged cleared, the resume has no changed setting to act on, so the cloth
		// must keep moving from its existing state.
		LWPService.settingsChanged = false;
		controller.pause();
		frames(5);
		controller.resume();
		frames(1);
		Mesh mesh = clothMesh(controller.get().flagRenderer);
		assertNotNull(mesh);
		float[] before = mesh.vertices.clone();
		frames(5);
		assertFalse(Arrays.equals(before, mesh.vertices));
	}

	/**
	 * The exit button's visibility stands for the whole menu.
	 */
	private static boolean menuShown(Flag3D flag) {
		return flag.findViewById(R.id.exit).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tapMenuAndBackToggleTheMenu() {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		// The GL view is the first child of flagmain. A tap on it must not open the menu; only the
		// Menu key opens it, and Back closes it.
		View flagView = ((ViewGroup) flag.findViewById(R.id.flagmain)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		flagView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		flagView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		frames(30);
		assertFalse(menuShown(flag));
		flag.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(menuShown(flag));
		flag.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menuShown(flag));
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		ActivityController<Flag3D> controller = Robolectric.buildActivity(Flag3D.class).setup();
		Flag3D flag = controller.get();
		flag.findViewById(R.id.settings).performClick();
		assertEquals(Settings.class.getName(), shadowOf(flag).getNextStartedActivity().getComponent().getClassName());
		flag.findViewById(R.id.download).performClick();
		// Download opens a dialog rather than a screen: its positive button starts FlagListPref
		// and its neutral button opens the homepage.
		AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.press(download, DialogInterface.BUTTON_POSITIVE);
		assertEquals(FlagListPref.class.getName(), shadowOf(flag).getNextStartedActivity().getComponent().getClassName());
		SettingsTest.press(download, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Uri.parse("http://wallpaper-blog.example"), shadowOf(flag).getNextStartedActivity().getData());
		flag.findViewById(R.id.wallpaper).performClick();
		Intent preview = shadowOf(flag).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(flag, LWPService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// The wallpaper button starts the live wallpaper chooser preset to LWPService and finishes
		// Flag3D; pausing then stops BGService.
		assertTrue(flag.isFinishing());
		controller.pause();
		assertEquals(BGService.class.getName(), shadowOf(flag).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void exitClosesTheFlagScreen() {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		flag.findViewById(R.id.exit).performClick();
		assertTrue(flag.isFinishing());
	}
}
