/*
 * Plain stand-in for the libgdx engine (draws nothing): size, frame time and GL of the running
 * host. The host keeps the public fields up to date.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.c;

public class Graphics {
	/** Size of the host's view or surface, in pixels. */
	public int width;
	public int height;

	/** Seconds since the previous frame. */
	public float deltaTime;

	private final c gl = new c();

	/** The GL; it accepts every call and ignores it. */
	public c b() {
		return gl;
	}

	/** Width in pixels. */
	public int e() {
		return width;
	}

	/** Height in pixels. */
	public int f() {
		return height;
	}

	/** Seconds since the previous frame. */
	public float g() {
		return deltaTime;
	}
}
