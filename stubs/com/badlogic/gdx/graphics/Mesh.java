/*
 * Plain stand-in for the libgdx engine (draws nothing): a mesh only keeps the vertices and
 * indices it is given, so they can be read back.
 */
package com.badlogic.gdx.graphics;

public class Mesh {
	/** Copy of the last array given to a(float[]); null until then. */
	public float[] vertices;

	/** Copy of the last array given to a(short[]); null until then. */
	public short[] indices;

	public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
	}

	/** Sets the vertices. */
	public void a(float[] vertices) {
		this.vertices = vertices.clone();
	}

	/** Sets the indices. */
	public void a(short[] indices) {
		this.indices = indices.clone();
	}

	/** Renders: nothing is drawn. */
	public void a() {
	}

	/** Disposes: nothing to free. */
	public void b() {
	}
}
