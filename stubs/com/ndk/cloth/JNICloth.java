/*
 * Small working replacement for the missing native cloth library. The simulation itself
 * is in stubs/jni/cloth3d.c, which the Maven build compiles with gcc into libcloth3d.so.
 * The class loads it itself, so the live wallpaper, which never loads Flag3D, has it too.
 */
package com.ndk.cloth;

public class JNICloth {
	static {
		System.loadLibrary("cloth3d");
	}

	/** Mass of each particle; values of 0 or less are treated as 1. */
	public static native void setmass(float mass);

	/** Velocity damping per step, 0 (none) to 1 (all motion removed). */
	public static native void setdamping(float damping);

	/** Time step used by step(). */
	public static native void settimestep(float timeStep);

	/** Constraint passes per step; values below 1 are treated as 1. */
	public static native void setiteration(int iterations);

	/** Builds a columns x rows grid of the given size, centred on the origin in the x-y plane, nothing pinned. */
	public static native void init(float width, float height, int columns, int rows);

	/** Pins the hoist edge (column 0). */
	public static native void init2();

	/** Pins the four corners. */
	public static native void init3();

	/** Gravity acceleration used by step(). */
	public static native void gravity(float x, float y, float z);

	/** Wind vector used by step(). */
	public static native void wind(float x, float y, float z);

	/** Advances the simulation by one time step. */
	public static native void step();

	/** Writes x, y, z of each particle, in row order. */
	public static native void fillpos(float[] positions);

	/** Writes the unit normal x, y, z of each particle, in row order. */
	public static native void fillnor(float[] normals);
}
