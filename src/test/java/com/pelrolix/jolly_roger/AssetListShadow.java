package com.pelrolix.jolly_roger;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists the files of an asset folder's subfolders as "sub/file"; Android lists the
 * subfolder's name once. This answers as Android does, so bgeffect/ lists its effect folders.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		LinkedHashSet<String> names = new LinkedHashSet<>();
		for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
			names.add(name.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
}
