/*
 * Plain stand-in for the libgdx engine (draws nothing): a file named by an asset path or an
 * absolute path.
 */
package com.badlogic.gdx;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	/** null for an absolute file. */
	private final AssetManager assets;
	private final String path;

	FileHandle(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path;
	}

	/** Opens and closes the file, so a missing one fails the way a real load does. */
	public void checkReadable() {
		try {
			InputStream in = assets != null ? assets.open(path) : new FileInputStream(path);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load file: " + path, e);
		}
	}
}
