/*
 * Plain stand-in for the libgdx engine (draws nothing): texture filter.
 */
package com.badlogic.gdx.graphics;

public enum r {
	Linear
}
