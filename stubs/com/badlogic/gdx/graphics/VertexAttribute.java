/*
 * Plain stand-in for the libgdx engine (draws nothing): a vertex attribute, which nothing reads.
 */
package com.badlogic.gdx.graphics;

public class VertexAttribute {
	public VertexAttribute(int usage, int numComponents, String alias) {
	}
}
