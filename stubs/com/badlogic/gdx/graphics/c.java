/*
 * Plain stand-in for the libgdx engine (draws nothing): the GL. Every call is accepted and
 * ignored; there is no OpenGL behind it.
 */
package com.badlogic.gdx.graphics;

public class c {
	public void glViewport(int x, int y, int width, int height) {
	}

	public void glClear(int mask) {
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
	}

	public void glEnable(int cap) {
	}

	public void glDisable(int cap) {
	}

	public void glBlendFunc(int sfactor, int dfactor) {
	}

	/** Sets a light parameter. */
	public void a(int light, int pname, float[] params) {
	}

	/** Finishes the light setup. */
	public void a() {
	}

	/** Translates the current matrix. */
	public void a(float x, float y, float z) {
	}

	/** Rotates the current matrix by angle degrees about (x, y, z). */
	public void a(float angle, float x, float y, float z) {
	}

	/** Loads a 4x4 matrix into the current matrix. */
	public void a(float[] matrix) {
	}

	/** Loads the identity matrix. */
	public void b() {
	}

	/** Pops the matrix stack. */
	public void c() {
	}

	/** Pushes the matrix stack. */
	public void d() {
	}

	/** Selects the matrix mode. */
	public void d(int mode) {
	}
}
