/*
 * Plain stand-in for the libgdx engine (draws nothing): hands out file handles for assets and
 * absolute paths.
 */
package com.badlogic.gdx;

import android.content.res.AssetManager;

public class Files {
	private final AssetManager assets;

	public Files(AssetManager assets) {
		this.assets = assets;
	}

	/** An asset, read through the AssetManager. */
	public FileHandle b(String path) {
		return new FileHandle(assets, path);
	}

	/** A file at an absolute path. */
	public FileHandle c(String path) {
		return new FileHandle(null, path);
	}
}
