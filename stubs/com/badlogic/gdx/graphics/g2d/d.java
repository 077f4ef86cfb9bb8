/*
 * Plain stand-in for the libgdx engine (draws nothing): text bounds.
 */
package com.badlogic.gdx.graphics.g2d;

public class d {
	/** Width. */
	public float a;

	/** Height. */
	public float b;
}
