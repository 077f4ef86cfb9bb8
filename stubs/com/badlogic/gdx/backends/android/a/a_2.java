/*
 * Plain stand-in for the live-wallpaper glue (draws nothing): the wallpaper's application. The
 * engine (com.eightbitmage.gdxlw.c) passes it sizes and visibility; a(listener) sets the
 * listener it drives.
 */
package com.badlogic.gdx.backends.android.a;

import android.content.Context;

import com.badlogic.gdx.backends.android.ListenerHost;

public class a_2 extends ListenerHost {
	public a_2(Context context) {
		super(context);
	}
}
