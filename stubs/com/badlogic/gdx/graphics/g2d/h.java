/*
 * Plain stand-in for the libgdx engine (draws nothing): an emitter's tint; values are ignored.
 */
package com.badlogic.gdx.graphics.g2d;

public class h {
	/** Resets the tint. */
	public void a() {
	}

	/** Sets the tint colors as r, g, b triples. */
	public void a(float[] colors) {
	}
}
