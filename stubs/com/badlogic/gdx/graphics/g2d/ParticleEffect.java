/*
 * Plain stand-in for the libgdx engine (draws nothing): a particle effect with no emitters. Its
 * load only checks that the effect file can be opened.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.FileHandle;

public class ParticleEffect {
	private final ParticleEmitter[] emitters = new ParticleEmitter[0];

	/** Starts the effect. */
	public void a() {
	}

	/** Loads the effect file; images are in imagesDir. */
	public void a(FileHandle effectFile, FileHandle imagesDir) {
		effectFile.checkReadable();
	}

	/** Sets the position. */
	public void a(float x, float y) {
	}

	/** Advances by delta seconds and draws: nothing is drawn. */
	public void a(SpriteBatch batch, float delta) {
	}

	/** Disposes: nothing to free. */
	public void b() {
	}

	/** Stops the effect. */
	public void c() {
	}

	/** Whether it is complete: always, since it has no emitters. */
	public boolean d() {
		return true;
	}

	/** The emitters (none). */
	public ParticleEmitter[] e() {
		return emitters;
	}
}
