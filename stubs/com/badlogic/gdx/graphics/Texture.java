/*
 * Plain stand-in for the libgdx engine (draws nothing): a texture only checks that its file can
 * be opened.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.FileHandle;

public class Texture {
	public Texture(FileHandle file) {
		file.checkReadable();
	}

	/** Binds: nothing is drawn. */
	public void a() {
	}

	/** Sets the min and mag filter: ignored. */
	public void a(r minFilter, r magFilter) {
	}

	/** Disposes: nothing to free. */
	public void b() {
	}
}
