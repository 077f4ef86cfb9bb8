/*
 * Checks the cloth simulation and the flag texture cache by running Flag3D, with preferences
 * committed straight to the shared preferences file before or during a run. Each vertex is eight
 * floats: x, y and z at offsets 0 to 2 and the normal at offsets 3 to 5. Each row has
 * Settings.clothColumns vertices, and the hoist vertex comes first in its row.
 */
package com.pelrolix.jolly_roger;

import static com.pelrolix.jolly_roger.Flag3DTest.clothMesh;
import static com.pelrolix.jolly_roger.Flag3DTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

import com.badlogic.gdx.graphics.Mesh;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {
	/**
	 * The running scene reads its settings from this file, so commits here reach it.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("alwp_flag3d.171", 0);
	}

	/** Starts Flag3D and runs frames until the scene is built; the cloth is then at rest. */
	private static Flag3D startScene() {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		// The loop stops after 300 frames, about 4.8 s, so a scene that never becomes ready fails
		// the assertions instead of looping forever.
		for (int i = 0; i < 300 && !flag.flagRenderer.sceneReadyFlag; i++) {
			frames(1);
		}
		return flag;
	}

	@Test
	public void hoistStaysWhileTheFreeCornerFallsAndBlowsOut() throws Exception {
		// With wind option 0 the free corner only falls.
		prefs().edit().putInt("keywindyoption", 0).commit();
		Flag3D flag = startScene();
		float[] rest = clothMesh(flag.flagRenderer).vertices.clone();
		// The last vertex is the free end of the last row.
		int corner = rest.length - 8;
		frames(150);
		float[] hanging = clothMesh(flag.flagRenderer).vertices.clone();
		// Stepping by one whole row visits the first vertex of each row, the hoist, whose x and y
		// must stay fixed.
		for (int v = 0; v < rest.length; v += 8 * Settings.clothColumns) {
			assertEquals(rest[v], hanging[v], 1e-6f);
			assertEquals(rest[v + 1], hanging[v + 1], 1e-6f);
		}
		assertTrue(hanging[corner + 1] < rest[corner + 1] - 5);
		// Raising the wind to 10 during the run must push the corner more than 5 units further
		// along x.
		prefs().edit().putInt("keywindyoption", 10).commit();
		frames(150);
		float[] blown = clothMesh(flag.flagRenderer).vertices;
		assertTrue(blown[corner] > hanging[corner] + 5);
	}

	@Test
	public void meshNormalsAreUnitLength() throws Exception {
		Flag3D flag = startScene();
		frames(60);
		float[] vertices = clothMesh(flag.flagRenderer).vertices;
		// The normals at offsets 3 to 5 must have length 1 within 1e-4.
		for (int v = 0; v < vertices.length; v += 8) {
			float x = vertices[v + 3], y = vertices[v + 4], z = vertices[v + 5];
			assertEquals(1f, (float) Math.sqrt(x * x + y * y + z * z), 1e-4f);
		}
	}

	@Test
	public void landscapeResizeRebuildsTheClothTwiceAsWideAsHigh() throws Exception {
		Flag3D flag = startScene();
		Mesh portrait = clothMesh(flag.flagRenderer);
		((ViewGroup) flag.findViewById(R.id.flagmain)).getChildAt(0).layout(0, 0, 800, 480);
		Mesh landscape = clothMesh(flag.flagRenderer);
		assertNotSame(portrait, landscape);
		float[] vertices = landscape.vertices;
		float minX = 0, maxX = 0, minY = 0, maxY = 0;
		for (int v = 0; v < vertices.length; v += 8) {
			minX = Math.min(minX, vertices[v]);
			maxX = Math.max(maxX, vertices[v]);
			minY = Math.min(minY, vertices[v + 1]);
			maxY = Math.max(maxY, vertices[v + 1]);
		}
		assertEquals(2f, (maxX - minX) / (maxY - minY), 1e-3f);
	}

	@Test
	public void flagCacheTakesTheOpacityLevelAndTheTornMask() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An unrelated file in the files dir must be deleted when the scene writes its flag cache.
		context.openFileOutput("old.png", 0).close();
		// Opacity level "5" gives alpha 255*50/100 = 127 at an untorn pixel, and the torn mask
		// clears pixel (250, 64) to alpha 0.
		prefs().edit().putString("keyopacitylevel2", "5").putBoolean("keyflagtorn", true).commit();
		startScene();
		Bitmap cache = BitmapFactory.decodeFile(new File(context.getFilesDir(), "flagcachetxt.png").getPath());
		assertEquals(255 * 50 / 100, Color.alpha(cache.getPixel(10, 64)));
		assertEquals(0, Color.alpha(cache.getPixel(250, 64)));
		assertFalse(new File(context.getFilesDir(), "old.png").exists());
	}
}
