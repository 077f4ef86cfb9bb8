package com.pelrolix.jolly_roger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.graphics.Mesh;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Flag3DTest {
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	static Mesh clothMesh(FlagWallpaper wallpaper) throws Exception {
		Field field = FlagWallpaper.class.getDeclaredField("clothMesh");
		field.setAccessible(true);
		return (Mesh) field.get(wallpaper);
	}

	@Test
	public void flagScreenRunsPastTheSplashAndTheClothMoves() throws Exception {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		frames(190);
		assertTrue(flag.flagRenderer.sceneReadyFlag);
		Mesh mesh = clothMesh(flag.flagRenderer);
		assertNotNull(mesh.vertices);
		float[] before = mesh.vertices.clone();
		frames(5);
		assertFalse(Arrays.equals(before, mesh.vertices));
	}
}
