/*
 * Plain stand-in for the libgdx engine (draws nothing): an emitter's value range; values are
 * ignored.
 */
package com.badlogic.gdx.graphics.g2d;

public class l {
	/** Sets the range. */
	public void a(float low, float high) {
	}
}
