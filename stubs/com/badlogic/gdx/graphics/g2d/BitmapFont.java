/*
 * Plain stand-in for the libgdx engine (draws nothing): a bitmap font that only checks that its
 * files can be opened.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.FileHandle;

public class BitmapFont {
	public BitmapFont(FileHandle fontFile, FileHandle imageFile) {
		fontFile.checkReadable();
		imageFile.checkReadable();
	}

	/** Sets up the font for drawing: nothing to do. */
	public void a() {
	}

	/** Bounds of text; nothing is drawn, so they are empty. */
	public d a(String text) {
		return new d();
	}

	/** Draws text with its top left at x, y: nothing is drawn. */
	public void a(SpriteBatch batch, String text, float x, float y) {
	}
}
