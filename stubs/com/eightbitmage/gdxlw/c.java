/*
 * Plain stand-in for the live-wallpaper glue (draws nothing): the wallpaper engine. onCreate
 * makes an a_2 and hands it to a(a_2); the subclass gives its listener to a(listener) and to the
 * a_2, which drives it: a() and a(w, h) from onSurfaceChanged, c() when shown, b() every frame
 * while shown, a hide stops the frames, d() once from onDestroy. Offsets go to the listener.
 */
package com.eightbitmage.gdxlw;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.a.a_2;

public abstract class c extends WallpaperService.Engine {
	private final Context context;
	private a listener;
	private a_2 app;

	public c(LibdgxWallpaperService service, LibdgxWallpaperService wallpaperService) {
		wallpaperService.super();
		this.context = service;
	}

	/** Called from onCreate: the subclass sets up its listener and gives it to app.a(listener). */
	protected abstract void a(a_2 app);

	/** Keeps the listener, for the preview flag and the offsets. */
	protected final void a(a listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		app = new a_2(context);
		a(app);
		if (listener != null) {
			listener.a = preview();
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		if (app != null) {
			app.setSize(width, height);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (app != null) {
			app.setShown(visible);
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
				yPixelOffset);
		if (listener != null) {
			listener.a(xOffset, yOffset);
		}
	}

	@Override
	public void onDestroy() {
		if (app != null) {
			app.dispose();
		}
		super.onDestroy();
	}

	/** isPreview() throws on an engine Android has not attached; that counts as not a preview. */
	private boolean preview() {
		try {
			return isPreview();
		} catch (NullPointerException e) {
			return false;
		}
	}
}
