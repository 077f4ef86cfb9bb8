/*
 * Plain stand-in for the libgdx engine (draws nothing): the static entry points. The hosts
 * (AndroidApplication's view and the live-wallpaper engine) set both fields before they call
 * the listener.
 */
package com.badlogic.gdx;

public class Gdx {
	public static Graphics graphics;
	public static Files files;
}
