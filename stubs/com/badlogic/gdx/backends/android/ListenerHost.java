/*
 * Plain stand-in for the libgdx engine (draws nothing): drives a listener on the main looper.
 * a() comes once, on the first size, right before the first a(w, h). While the host is shown
 * (and a() has run) the listener is active: c() when it becomes active, b() about every 16 ms.
 * A hide only stops the frames. d() comes once, from dispose(), when the view or the engine is
 * destroyed. Gdx.graphics and Gdx.files are set before each call.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.eightbitmage.gdxlw.a;

public class ListenerHost {
	private static final long FRAME_MILLIS = 16;

	private final Graphics graphics = new Graphics();
	private final Files files;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			frame();
		}
	};

	private a listener;
	private boolean created;
	private boolean shown;
	private boolean running;
	private long lastFrame;

	public ListenerHost(Context context) {
		files = new Files(context.getAssets());
	}

	/** Sets the listener to drive. */
	public void a(a listener) {
		this.listener = listener;
	}

	/** The view or surface has this size. */
	public void setSize(int width, int height) {
		graphics.width = width;
		graphics.height = height;
		if (listener == null || width <= 0 || height <= 0) {
			return;
		}
		install();
		if (!created) {
			created = true;
			listener.a();
			listener.a(width, height);
			if (shown) {
				listener.c();
			}
		} else {
			listener.a(width, height);
		}
		loop();
	}

	/** The view or surface is shown (true) or hidden (false). */
	public void setShown(boolean shown) {
		if (this.shown == shown) {
			return;
		}
		this.shown = shown;
		if (shown && listener != null && created) {
			install();
			listener.c();
		}
		loop();
	}

	/** The view or engine is destroyed: stops the frames and disposes the listener, once. */
	public void dispose() {
		shown = false;
		loop();
		if (listener != null && created) {
			install();
			listener.d();
		}
		listener = null;
	}

	private void install() {
		Gdx.graphics = graphics;
		Gdx.files = files;
	}

	/** Starts or stops the frame loop to match the state. */
	private void loop() {
		boolean active = listener != null && created && shown;
		if (active && !running) {
			running = true;
			lastFrame = System.nanoTime();
			handler.removeCallbacks(frame);
			handler.postDelayed(frame, FRAME_MILLIS);
		} else if (!active && running) {
			running = false;
			handler.removeCallbacks(frame);
		}
	}

	private void frame() {
		if (!running) {
			return;
		}
		long now = System.nanoTime();
		graphics.deltaTime = (now - lastFrame) / 1e9f;
		lastFrame = now;
		install();
		listener.b();
		if (running) {
			handler.removeCallbacks(frame);
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}
}
