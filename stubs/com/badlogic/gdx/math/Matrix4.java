/*
 * Plain stand-in for the libgdx engine (draws nothing): a 4x4 matrix that stays the identity.
 */
package com.badlogic.gdx.math;

public class Matrix4 {
	/** The 16 values, column-major. */
	public final float[] b = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	/** Sets a 2D projection: ignored, as nothing is drawn. */
	public void b(float x, float y, float width, float height) {
	}
}
