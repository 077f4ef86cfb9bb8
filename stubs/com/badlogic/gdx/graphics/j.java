/*
 * Plain stand-in for the libgdx engine (draws nothing): the camera. Nothing is drawn, so its
 * matrix stays the identity.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;

public class j {
	/** Position. */
	public final com.badlogic.gdx.math.a a = new com.badlogic.gdx.math.a();

	/** Combined projection and view matrix. */
	public final Matrix4 f = new Matrix4();

	/** Clipping plane distance. */
	public float i;

	/** Viewport width. */
	public float j;

	public j(float viewportWidth) {
		this.j = viewportWidth;
	}

	/** Updates the matrices: nothing to do. */
	public void a() {
	}
}
