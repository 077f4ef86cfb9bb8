/*
 * Plain stand-in for the libgdx engine (draws nothing): an Activity whose a(listener) returns a
 * plain View that drives the listener. The listener is shown while the activity is resumed and
 * the view is attached, and disposed when the activity is destroyed; see ListenerHost for which
 * call comes when.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.eightbitmage.gdxlw.a;

public class AndroidApplication extends Activity {
	private boolean resumed;
	private HostView view;

	/** Returns a view that drives the listener; the caller adds it to its layout. */
	public View a(a listener) {
		ListenerHost host = new ListenerHost(this);
		host.a(listener);
		view = new HostView(host);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (view != null) {
			view.update();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (view != null) {
			view.update();
		}
	}

	@Override
	protected void onDestroy() {
		if (view != null) {
			view.host.dispose();
		}
		super.onDestroy();
	}

	private final class HostView extends View {
		private final ListenerHost host;
		private boolean attached;

		HostView(ListenerHost host) {
			super(AndroidApplication.this);
			this.host = host;
		}

		void update() {
			host.setShown(attached && resumed);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			attached = true;
			update();
		}

		@Override
		protected void onDetachedFromWindow() {
			attached = false;
			update();
			super.onDetachedFromWindow();
		}

		@Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			super.onSizeChanged(width, height, oldWidth, oldHeight);
			host.setSize(width, height);
		}
	}
}
