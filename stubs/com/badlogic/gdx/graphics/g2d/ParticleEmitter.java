/*
 * Plain stand-in for the libgdx engine (draws nothing): a particle emitter that emits nothing.
 */
package com.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
	private final h tint = new h();
	private final l life = new l();
	private final l velocity = new l();

	/** Starts emitting: nothing is emitted. */
	public void a() {
	}

	/** Sets the maximum particle count. */
	public void a(int max) {
	}

	/** Sets the position. */
	public void a(float x, float y) {
	}

	/** The life range. */
	public l d() {
		return life;
	}

	/** The tint. */
	public h e() {
		return tint;
	}

	/** The velocity range. */
	public l f() {
		return velocity;
	}

	/** Whether it is complete: always, since it emits nothing. */
	public boolean h() {
		return true;
	}
}
