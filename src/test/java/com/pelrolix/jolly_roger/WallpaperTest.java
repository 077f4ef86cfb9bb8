/*
 * Tests LWPService and its WallpaperEngine by binding the service as the system does. attach hands
 * the service a do-nothing connection through IWallpaperService, then takes the engine from
 * WallpaperService's private engine map by reflection. An engine that is made visible and run for
 * 200 frames is past the splash. Touches, flings and accelerometer events are then fed in
 * directly, and their effects are read from static fields of Settings, FlagWallpaper and
 * LWPService.
 */
package com.pelrolix.jolly_roger;

import static com.pelrolix.jolly_roger.Flag3DTest.frames;
import static com.pelrolix.jolly_roger.RenderingTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/** Android's side of the binding: it takes whatever the service reports. */
	static class Connection extends IWallpaperConnection.Stub {
		public void attachEngine(IWallpaperEngine engine, int displayId) {
		}

		public void engineShown(IWallpaperEngine engine) {
		}

		public android.os.ParcelFileDescriptor setWallpaper(String name) {
			return null;
		}

		public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {
		}

		public void onLocalWallpaperColorsChanged(android.graphics.RectF area,
				android.app.WallpaperColors colors, int displayId) {
		}
	}

	/** Binds LWPService and attaches an engine as the wallpaper picker does; returns the engine. */
	static WallpaperEngine attach(ServiceController<LWPService> controller, boolean preview) throws Exception {
		LWPService service = controller.get();
		// The arguments request a 480 by 800 system wallpaper window, a preview only if asked.
		// Idling the main looper lets the attach finish before the engine is read.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(new Connection(), new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
						480, 800, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
		shadowOf(Looper.getMainLooper()).idle();
		// mActiveEngines and mEngine are private framework fields named as strings, and valueAt(0)
		// takes the first engine in the map.
		Field engines = WallpaperService.class.getDeclaredField("mActiveEngines");
		engines.setAccessible(true);
		Object wrapper = ((ArrayMap<?, ?>) engines.get(service)).valueAt(0);
		Field engine = wrapper.getClass().getDeclaredField("mEngine");
		engine.setAccessible(true);
		return (WallpaperEngine) engine.get(wrapper);
	}

	/** An engine attached as the installed wallpaper, shown, past the splash. */
	private static WallpaperEngine runningEngine() throws Exception {
		WallpaperEngine engine = attach(Robolectric.buildService(LWPService.class).create(), false);
		engine.onVisibilityChanged(true);
		frames(200);
		return engine;
	}

	private static void touch(WallpaperEngine engine, int action, long time, float x, float y) {
		// The down time is 0 and the event time is given. recycle returns the event to the pool
		// once the engine has handled it.
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	/** A quick stroke from (x, y) by (dx, dy) in 30 ms, then one frame to apply it. */
	private static void fling(WallpaperEngine engine, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		touch(engine, MotionEvent.ACTION_DOWN, t, x, y);
		for (int i = 1; i <= 3; i++) {
			touch(engine, MotionEvent.ACTION_MOVE, t + 10 * i, x + dx * i / 3, y + dy * i / 3);
		}
		touch(engine, MotionEvent.ACTION_UP, t + 30, x + dx, y + dy);
		frames(1);
	}

	@Test
	public void attachedEngineShowsTheNotificationAndRunsFrames() throws Exception {
		LWPService.needsRefresh = false;
		ServiceController<LWPService> controller = Robolectric.buildService(LWPService.class).create();
		WallpaperEngine engine = attach(controller, false);
		engine.onVisibilityChanged(true);
		frames(200);
		assertTrue(engine.wallpaper.sceneReadyFlag);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the engine runs there is one notification, and the tips toast has shown;
		// destroying the service removes the notification.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips), ShadowToast.getTextOfLatestToast());
		controller.destroy();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void preferenceChangeReloadsItsKeyAndRebuildsOnResume() throws Exception {
		WallpaperEngine engine = runningEngine();
		Object cloth = Flag3DTest.clothMesh(engine.wallpaper);
		// Committing keyflagsize 6 sets Settings.flagSize to 1.2 at once and raises
		// settingsChanged. The mesh is rebuilt only when the engine is shown again, which clears
		// the flag.
		prefs().edit().putInt("keyflagsize", 6).commit();
		assertEquals(1.2f, Settings.flagSize, 1e-6f);
		assertTrue(LWPService.settingsChanged);
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertNotSame(cloth, Flag3DTest.clothMesh(engine.wallpaper));
		assertFalse(LWPService.settingsChanged);
	}

	@Test
	public void doubleTapTogglesTheWindPauseAndResetsTheSwayWithTheFingerOption() throws Exception {
		prefs().edit().putBoolean("keyfingeroption", true).commit();
		WallpaperEngine engine = runningEngine();
		FlagWallpaper.windPaused = false;
		// Two taps at the same spot, 150 ms apart, make a double tap. With the finger option on,
		// it pauses the wind and sets resetSway.
		long t = SystemClock.uptimeMillis();
		touch(engine, MotionEvent.ACTION_DOWN, t, 100, 100);
		touch(engine, MotionEvent.ACTION_UP, t + 50, 100, 100);
		touch(engine, MotionEvent.ACTION_DOWN, t + 150, 100, 100);
		touch(engine, MotionEvent.ACTION_UP, t + 200, 100, 100);
		assertTrue(FlagWallpaper.windPaused);
		assertTrue(engine.wallpaper.resetSway);
	}

	@Test
	public void flingsCycleTheBackgroundAndTheEffectThroughNone() throws Exception {
		// Starting from the last background, vertical flings step through the list and wrap
		// through "-": +300 gives "-", +300 gives 01_blue_sky.jpg, -300 gives "-", and -300 wraps
		// back to 03_snowy_forest.jpg. Horizontal flings step the effect list the same way.
		prefs().edit().putBoolean("keychangebackground", true).putBoolean("keychangeeffect", true)
				.putString("keybackgroundoption3", "03_snowy_forest.jpg").commit();
		WallpaperEngine engine = runningEngine();
		String[] backgrounds = new String[4];
		float[] down = { 300, 300, -300, -300 };
		for (int i = 0; i < down.length; i++) {
			fling(engine, 100, 200, 0, down[i]);
			backgrounds[i] = Settings.bgImageChoice;
		}
		assertArrayEquals(new String[] { "-", "01_blue_sky.jpg", "-", "03_snowy_forest.jpg" }, backgrounds);
		String[] effects = new String[4];
		for (int i = 0; i < down.length; i++) {
			fling(engine, 100, 200, down[i], 0);
			effects[i] = Settings.bgEffectChoice;
		}
		assertArrayEquals(new String[] { "-", "01_snow", "-", "01_snow" }, effects);
	}

	@Test
	public void shakeAboveTwoSwaysTheFlagAndASmallerOneDoesNot() throws Exception {
		ServiceController<LWPService> controller = Robolectric.buildService(LWPService.class).create();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no accelerometer until one is added, so it is added before
		// the engine is attached and shown.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		prefs().edit().putBoolean("keyshakeoption", true).commit();
		attach(controller, false).onVisibilityChanged(true);
		// The looper's clock starts at 0; a sway may come once a second.
		frames(70);
		// This is standard gravity in m/s². An extra 1 on z leaves swayX at 0, while an extra 4
		// makes it positive.
		float rest = 9.80665f;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1).setValues(new float[] { 0, 0, rest + 1 }).build());
		assertEquals(0f, FlagWallpaper.swayX, 0f);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(2).setValues(new float[] { 0, 0, rest + 4 }).build());
		assertTrue(FlagWallpaper.swayX > 0);
	}
}
