/*
 * Plain stand-in for the live-wallpaper glue (draws nothing): the listener that the hosts drive.
 */
package com.eightbitmage.gdxlw;

public abstract class a {
	/** True when the wallpaper runs as a preview. */
	public boolean a;

	/** Create: once, before the first a(width, height). */
	public abstract void a();

	/** Resize. */
	public abstract void a(int width, int height);

	/** Render one frame. */
	public abstract void b();

	/** Resume: the host is shown again. */
	public abstract void c();

	/** Dispose: once, when the host is destroyed. */
	public abstract void d();

	/** Wallpaper offsets, 0 to 1. */
	public abstract void a(float xOffset, float yOffset);
}
