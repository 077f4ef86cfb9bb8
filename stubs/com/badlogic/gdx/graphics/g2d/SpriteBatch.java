/*
 * Plain stand-in for the libgdx engine (draws nothing): a sprite batch.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 projection = new Matrix4();

	/** Begins a batch. */
	public void a() {
	}

	/** Disposes: nothing to free. */
	public void b() {
	}

	/** Ends a batch. */
	public void c() {
	}

	/** Turns blending on. */
	public void d() {
	}

	/** The projection matrix. */
	public Matrix4 e() {
		return projection;
	}
}
