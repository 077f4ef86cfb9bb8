/*
 * Plain stand-in for the libgdx engine (draws nothing): the camera position.
 */
package com.badlogic.gdx.math;

public class a {
	/** z coordinate. */
	public float c;
}
