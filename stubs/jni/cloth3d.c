/*
 * cloth3d: a small cloth simulation behind com.ndk.cloth.JNICloth, replacing the missing
 * native library. A cols x rows grid of particles is integrated with Verlet steps under
 * gravity and a wind force acting on each triangle by its normal, then pulled back into
 * shape by distance constraints (structural and shear) solved `iterations` times per step.
 * Pinned particles never move; every free particle is also tethered to its nearest pinned
 * particle (never farther than their rest distance), which keeps the cloth from stretching
 * when few iterations are used. Particles are kept in row order (index = row * cols + col),
 * row 0 at the top, column 0 the hoist.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

static float *pos, *old, *acc;  /* 3 floats per particle; acc is scratch */
static unsigned char *pinned;
static int *anchor;             /* nearest pinned particle, or -1 */
static float *tether;           /* rest distance to that particle */
static int cols, rows, count;
static float restX, restY, restDiag;
static float mass = 1.0f, damping = 0.01f, timeStep = 0.25f;
static int iterations = 3;
static float grav[3], windv[3];

#define JFN(name) JNIEXPORT void JNICALL Java_com_ndk_cloth_JNICloth_##name

static void sub(const float *a, const float *b, float *r) { r[0] = a[0] - b[0]; r[1] = a[1] - b[1]; r[2] = a[2] - b[2]; }
static float dot(const float *a, const float *b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }

/* Unnormalised normal of triangle (a, b, c): cross(b - a, c - a); its length is twice the area. */
static void triNormal(int a, int b, int c, float *n)
{
	float u[3], v[3];
	sub(pos + 3 * b, pos + 3 * a, u);
	sub(pos + 3 * c, pos + 3 * a, v);
	n[0] = u[1] * v[2] - u[2] * v[1];
	n[1] = u[2] * v[0] - u[0] * v[2];
	n[2] = u[0] * v[1] - u[1] * v[0];
}

/* Calls fn for both triangles of every grid cell, wound the way the renderer draws them. */
static void eachTriangle(void (*fn)(int, int, int, float *), float *out)
{
	for (int r = 0; r + 1 < rows; r++)
		for (int c = 0; c + 1 < cols; c++) {
			int i = r * cols + c;
			fn(i, i + cols, i + 1, out);
			fn(i + 1, i + cols, i + cols + 1, out);
		}
}

static void addWind(int a, int b, int c, float *out)
{
	float n[3];
	triNormal(a, b, c, n);
	float len = sqrtf(dot(n, n));
	if (len <= 1e-12f) return;
	float s = dot(n, windv) / len / 3.0f;  /* force = n * dot(unit n, wind), shared by 3 */
	int idx[3] = { a, b, c };
	for (int k = 0; k < 3; k++)
		for (int j = 0; j < 3; j++) out[3 * idx[k] + j] += n[j] * s;
}

static void addUnitNormal(int a, int b, int c, float *out)
{
	float n[3];
	triNormal(a, b, c, n);
	float len = sqrtf(dot(n, n));
	if (len <= 1e-12f) return;
	int idx[3] = { a, b, c };
	for (int k = 0; k < 3; k++)
		for (int j = 0; j < 3; j++) out[3 * idx[k] + j] += n[j] / len;
}

/* Moves a and b (unless pinned) so that they are `rest` apart. */
static void satisfy(int a, int b, float rest)
{
	float wa = pinned[a] ? 0.0f : 1.0f, wb = pinned[b] ? 0.0f : 1.0f;
	if (wa + wb == 0.0f) return;
	float d[3];
	sub(pos + 3 * b, pos + 3 * a, d);
	float len = sqrtf(dot(d, d));
	if (len <= 1e-12f) return;
	float k = (len - rest) / (len * (wa + wb));
	for (int j = 0; j < 3; j++) {
		pos[3 * a + j] += d[j] * k * wa;
		pos[3 * b + j] -= d[j] * k * wb;
	}
}

static void freeAll(void)
{
	free(pos); free(old); free(acc); free(pinned); free(anchor); free(tether);
	pos = old = acc = tether = NULL;
	pinned = NULL;
	anchor = NULL;
	cols = rows = count = 0;
}

JFN(setmass)(JNIEnv *env, jclass cls, jfloat m) { (void) env; (void) cls; mass = m; }
JFN(setdamping)(JNIEnv *env, jclass cls, jfloat d) { (void) env; (void) cls; damping = d; }
JFN(settimestep)(JNIEnv *env, jclass cls, jfloat t) { (void) env; (void) cls; timeStep = t; }
JFN(setiteration)(JNIEnv *env, jclass cls, jint n) { (void) env; (void) cls; iterations = n; }
JFN(gravity)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z) { (void) env; (void) cls; grav[0] = x; grav[1] = y; grav[2] = z; }
JFN(wind)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z) { (void) env; (void) cls; windv[0] = x; windv[1] = y; windv[2] = z; }

JFN(init)(JNIEnv *env, jclass cls, jfloat width, jfloat height, jint columns, jint nrows)
{
	(void) env; (void) cls;
	freeAll();
	if (columns < 1 || nrows < 1) return;
	size_t n = (size_t) columns * (size_t) nrows;
	pos = malloc(n * 3 * sizeof(float));
	old = malloc(n * 3 * sizeof(float));
	acc = malloc(n * 3 * sizeof(float));
	pinned = calloc(n, 1);
	anchor = malloc(n * sizeof(int));
	tether = malloc(n * sizeof(float));
	if (!pos || !old || !acc || !pinned || !anchor || !tether) { freeAll(); return; }
	for (size_t i = 0; i < n; i++) anchor[i] = -1;
	cols = columns; rows = nrows; count = (int) n;
	restX = cols > 1 ? width / (cols - 1) : 0.0f;
	restY = rows > 1 ? height / (rows - 1) : 0.0f;
	restDiag = sqrtf(restX * restX + restY * restY);
	for (int r = 0; r < rows; r++)
		for (int c = 0; c < cols; c++) {
			float *p = pos + 3 * (r * cols + c);
			p[0] = -width / 2 + c * restX;
			p[1] = height / 2 - r * restY;
			p[2] = 0.0f;
		}
	memcpy(old, pos, n * 3 * sizeof(float));
}

/* After the pins change: ties each free particle to its nearest pinned one in the rest grid. */
static void updateTethers(void)
{
	for (int i = 0; i < count; i++) {
		anchor[i] = -1;
		if (pinned[i]) continue;
		for (int k = 0; k < count; k++) {
			if (!pinned[k]) continue;
			float dx = (i % cols - k % cols) * restX, dy = (i / cols - k / cols) * restY;
			float d = sqrtf(dx * dx + dy * dy);
			if (anchor[i] < 0 || d < tether[i]) { anchor[i] = k; tether[i] = d; }
		}
	}
}

JFN(init2)(JNIEnv *env, jclass cls)
{
	(void) env; (void) cls;
	if (!count) return;
	memset(pinned, 0, count);
	for (int r = 0; r < rows; r++) pinned[r * cols] = 1;
	updateTethers();
}

JFN(init3)(JNIEnv *env, jclass cls)
{
	(void) env; (void) cls;
	if (!count) return;
	memset(pinned, 0, count);
	pinned[0] = pinned[cols - 1] = pinned[(rows - 1) * cols] = pinned[count - 1] = 1;
	updateTethers();
}

JFN(step)(JNIEnv *env, jclass cls)
{
	(void) env; (void) cls;
	if (!count) return;
	float m = mass > 0.0f ? mass : 1.0f;
	float keep = 1.0f - (damping < 0.0f ? 0.0f : damping > 1.0f ? 1.0f : damping);
	float dt2 = timeStep * timeStep;
	int passes = iterations < 1 ? 1 : iterations;

	memset(acc, 0, (size_t) count * 3 * sizeof(float));
	eachTriangle(addWind, acc);
	for (int i = 0; i < count; i++) {
		if (pinned[i]) continue;
		float *p = pos + 3 * i, *o = old + 3 * i, *a = acc + 3 * i;
		for (int j = 0; j < 3; j++) {
			float now = p[j];
			p[j] = now + (now - o[j]) * keep + (grav[j] + a[j]) / m * dt2;
			o[j] = now;
		}
	}
	for (int it = 0; it < passes; it++)
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				int i = r * cols + c;
				if (c + 1 < cols) satisfy(i, i + 1, restX);
				if (r + 1 < rows) satisfy(i, i + cols, restY);
				if (c + 1 < cols && r + 1 < rows) {
					satisfy(i, i + cols + 1, restDiag);
					satisfy(i + 1, i + cols, restDiag);
				}
			}
	for (int i = 0; i < count; i++) {
		if (anchor[i] < 0) continue;
		float d[3], *p = pos + 3 * i, *a = pos + 3 * anchor[i];
		sub(p, a, d);
		float len = sqrtf(dot(d, d));
		if (len <= tether[i] || len <= 1e-12f) continue;
		for (int j = 0; j < 3; j++) p[j] = a[j] + d[j] * (tether[i] / len);
	}
}

JFN(fillpos)(JNIEnv *env, jclass cls, jfloatArray out)
{
	(void) cls;
	if (!out || !count) return;
	jsize n = (*env)->GetArrayLength(env, out) / 3;
	if (n > count) n = count;
	(*env)->SetFloatArrayRegion(env, out, 0, n * 3, pos);
}

JFN(fillnor)(JNIEnv *env, jclass cls, jfloatArray out)
{
	(void) cls;
	if (!out || !count) return;
	jsize n = (*env)->GetArrayLength(env, out) / 3;
	if (n > count) n = count;
	float *nor = acc;  /* scratch buffer, free between steps */
	memset(nor, 0, (size_t) count * 3 * sizeof(float));
	eachTriangle(addUnitNormal, nor);
	for (int i = 0; i < count; i++) {
		float *v = nor + 3 * i, len = sqrtf(dot(v, v));
		if (len > 1e-12f) { v[0] /= len; v[1] /= len; v[2] /= len; }
		else { v[0] = 0.0f; v[1] = 0.0f; v[2] = 1.0f; }
	}
	(*env)->SetFloatArrayRegion(env, out, 0, n * 3, nor);
}
