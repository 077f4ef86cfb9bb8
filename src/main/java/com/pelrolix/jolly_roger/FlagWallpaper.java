/*
 * Renders an animated cloth flag over a background image, with optional particle effects, and the
 * cloth physics run in native code through JNICloth. The constructor wires up a gesture detector,
 * an accelerometer listener and a sound pool. a() stamps the start time, sets licensed and forces
 * a scene rebuild. a(int, int) and c() recompute sizes through updateCameraLayout and then rebuild
 * meshes, textures and effects. b() shows a text splash for three seconds and builds the scene
 * once; on each later frame it feeds wind or sway to JNICloth, steps it, copies positions and
 * normals into clothMesh, and draws the background, the effects and the cloth in that order.
 */
package com.pelrolix.jolly_roger;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.ndk.cloth.JNICloth;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public final class FlagWallpaper extends com.eightbitmage.gdxlw.a {

    /**
     * Used for assets, the files directory, the package name, string resources and starting or
     * stopping BGService and BOService.
     */
    Context context;

    /** 3D Cloth Model and Texture */
    private Mesh clothMesh;
    private Texture flagTexture;
    /**
     * Interleaved vertex data with 8 floats per vertex: position xyz, normal xyz and texture uv.
     * updateVertices fills it and passes it to clothMesh.
     */
    private float[] clothVertices;

    /**
     * Holds clothColumns × clothRows × 3 floats, refilled from JNICloth.fillpos on every drawn
     * frame.
     */
    private float[] clothPositions;
    /**
     * Has the same layout as clothPositions, refilled from JNICloth.fillnor on every drawn frame.
     */
    private float[] clothNormals;
    /**
     * Holds 2 floats per vertex, with rows in the outer loop and columns in the inner loop, each
     * running from 0 to 1.
     */
    private float[] clothTexCoords;

    /**
     * Holds two triangles per grid cell. The values are cast to short, so indices above 32767 wrap
     * to negative numbers.
     */
    private short[] clothIndices;

    /** Background Model and Texture */
    private Mesh backgroundMesh;
    private Texture backgroundTexture;

    /** Views, etc */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * These defaults are replaced by updateCameraLayout before the cloth is built.
     */
    public float clothWidth = 15;
    public float clothHeight = 10;

    /**
     * The background is square. updateCameraLayout sets both sides to the same frustum extent.
     */
    public float backgroundWidth = 41;
    public float backgroundHeight = 41;

    /**
     * Extents at camera distance 10, used only to place the cloth.
     */
    private float halfViewWidth;
    private float halfViewHeight;

    /**
     * Horizontal pan of the background, from 0 to 1. It eases toward targetTilt at the end of each
     * licensed frame.
     */
    private float tilt = 0.5f;
    
    /**
     * The cloth size used at the last rebuildCloth. a(int, int) compares it with clothWidth and
     * clothHeight to decide on a rebuild.
     */
    public static float lastClothWidth = 0;
    public static float lastClothHeight = 0;

    /**
     * Extents at distance 20. The test frustumHeight > frustumWidth picks the portrait branch
     * throughout the class.
     */
    float frustumWidth;
    float frustumHeight;

    /**
     * Set through requestSwayReset. b() consumes it on the next frame in the interactive branch.
     */
    boolean resetSway;
    /**
     * Public and static. onShake and the blow amplitude set it, b() clamps it, and it decays
     * toward 0 after a second with no new sway.
     */
    public static float swayX = 0, swayY = 0;
    private boolean windBlowing = false;
    /**
     * Gust state for the automatic wind mode. It is re-rolled after a random wait.
     */
    private long lastGustTime = 0;
    private boolean gustActive = false;

    private SpriteBatch batch;
    private BitmapFont font;

    private Matrix4 tempMatrix = new Matrix4();
    private Matrix4 tempMatrix2 = new Matrix4();

    /**
     * The wind from the last gust. Once the gust ends, each positive component decays by 0.01 per
     * frame.
     */
    private float windX = 0;
    private float windY = 0;
    private float windZ = 0;
    /**
     * While true, automatic gusts give no fresh wind. setServicesActive(true) clears it.
     */
    public static boolean windPaused = false;
    /**
     * Multiplies breeze to give the z wind component, for example −0.1 × −1.0 = 0.1 in landscape.
     */
    public static float windScale = -0.1f;

    /**
     * One entry per name in Settings.bgEffectNames. currentEffect indexes the active one.
     */
    private ParticleEffect[] particleEffects;
    private int currentEffect;

    /**
     * Builds one ParticleEffect per name in Settings.bgEffectNames. Each loads from
     * bgeffect/<name>/, using effect.txt in portrait or effectland.txt in landscape. With a null
     * or empty name list it returns at once and keeps any earlier effects.
     */
    private void loadEffects() {
        if (Settings.bgEffectNames == null || Settings.bgEffectNames.length <= 0) {
            return;
        }
        if (particleEffects != null) {
            for (int i = 0; i < particleEffects.length; i ++) {
                // Each earlier effect gets b() before the array is replaced.
                particleEffects[i].b();
            }
        }
        particleEffects = new ParticleEffect[Settings.bgEffectNames.length];
        int chosenIdx = 0;
        for (int i = 0; i < particleEffects.length; i ++) {
            particleEffects[i] = new ParticleEffect();
            if (frustumHeight > frustumWidth) {
                particleEffects[i].a(Gdx.files.b("bgeffect/" + Settings.bgEffectNames[i] + "/effect.txt"), Gdx.files.b("bgeffect/" + Settings.bgEffectNames[i]));
            }else {
                particleEffects[i].a(Gdx.files.b("bgeffect/" + Settings.bgEffectNames[i] + "/effectland.txt"), Gdx.files.b("bgeffect/" + Settings.bgEffectNames[i]));
            }
            // Each effect is positioned at half of Gdx.graphics.e() and f(), the same values
            // updateCameraLayout stores as screenWidth and screenHeight.
            particleEffects[i].a(Gdx.graphics.e() / 2, Gdx.graphics.f() / 2);
            particleEffects[i].c();
            // If no item matches bgEffectChoice, currentEffect keeps its old value and chosenIdx
            // stays 0.
            if (Settings.bgEffectNames[i].equals(Settings.bgEffectChoice)) {
                currentEffect = i;
                chosenIdx = i;
            }
        }
        // Only non-firework choices get a() here; firework emitters are re-seeded each frame in
        // renderEffects. A choice of "-" also contains no "Firework", so effect 0 gets a().
        if (Settings.bgEffectChoice.indexOf("Firework") < 0) {
            particleEffects[chosenIdx].a();
        }
    }

    /**
     * Draws every effect whose d() is false through a lazily created SpriteBatch, with lighting
     * turned off. For a firework choice it first loads two sounds on first use and re-seeds each
     * emitter whose h() is true.
     */
    private void renderEffects(com.badlogic.gdx.graphics.c gl) {
        if (Settings.bgEffectChoice.indexOf("Firework") >= 0) {
            // Seven RGB triples; each re-seeded emitter gets one at random.
            float[][] colors = { {1.0f, 0.5f, 0.5f}, {0.5f, 1.0f, 0.5f}, {0.5f, 0.5f, 1.0f}, {1.0f, 1.0f, 0.5f}, {1.0f, 0.5f, 1.0f}, {0.5f, 1.0f, 1.0f}, {1.0f, 1.0f, 1.0f}};
            try {
                // The id stays 0 if the first load throws, so loading is tried again next frame.
                // Exceptions are swallowed.
                if (fireworkSoundId == 0) {
                    AssetManager am = context.getAssets();
                    AssetFileDescriptor afd = am.openFd("bgeffect/" + Settings.bgEffectChoice + "/snd.ogg");
                    fireworkSoundId = soundPool.load(afd, 1);
                    afd.close();
                    afd = am.openFd("bgeffect/" + Settings.bgEffectChoice + "/snd2.ogg");
                    fireworkSoundId2 = soundPool.load(afd, 1);
                    afd.close();
                }
            }catch(Exception e) {}
            for (ParticleEmitter emitter: particleEffects[currentEffect].e()) {
                if (emitter.h()) {
                    com.badlogic.gdx.graphics.g2d.h color = emitter.e();
                    color.a();
                    color.a(colors[Settings.random.nextInt(colors.length)]);
                    // The y value uses integer division first. For screenHeight 800, 800 / 3 =
                    // 266, times a factor from 2 up to 2.5, gives 532 to about 665. x is anywhere
                    // from 0 to screenWidth − 1.
                    emitter.a(Settings.random.nextInt(screenWidth), screenHeight / 3 * (2 + Settings.random.nextFloat() * 0.5f));
                    // The value passed is 60 to 79.
                    emitter.a(Settings.random.nextInt(20) + 60);
                    com.badlogic.gdx.graphics.g2d.l velocity = emitter.f();
                    // One time in five, the pair passed to velocity.a is 160–199, 160–199 and the
                    // second sound plays. Otherwise the pair is 80–119, 160–199 and the first
                    // sound plays. Sounds play only while BGService.isPlaying() is true.
                    if (Settings.random.nextInt(5) == 0) {
                        velocity.a(Settings.random.nextInt(40) + 160, Settings.random.nextInt(40) + 160);
                        if (BGService.isPlaying()) {
                            soundPool.play(fireworkSoundId2, 1, 1, 1, 0, 1);
                        }
                    }else {
                        velocity.a(Settings.random.nextInt(40) + 80, Settings.random.nextInt(40) + 160);
                        if (BGService.isPlaying()) {
                            soundPool.play(fireworkSoundId, 1, 1, 1, 0, 1);
                        }
                    }
                    emitter.d().a(1, 3);
                    emitter.a();
                }
            }
        }
        gl.glDisable(GL10.GL_LIGHTING);
        // The batch is nulled by a(int, int), c() and d(), so it is recreated here after those
        // calls.
        if (batch == null) {
            batch = new SpriteBatch();
        }
        // A fixed 480×800 box (portrait) or 800×480 box (landscape) is passed, centred by half the
        // spare pixels. For a 720×1280 screen the offsets are 120 and 240.
        if (frustumHeight > frustumWidth) {
            batch.e().b((screenWidth - 480) / 2, (screenHeight - 800) / 2, 480, 800);
        }else {
            batch.e().b((screenWidth - 800) / 2, (screenHeight - 480) / 2, 800, 480);
        }

        float deltaTime = Gdx.graphics.g();
        batch.a();
        batch.d();

        for (int i = 0; i < particleEffects.length; i ++) {
            // Each effect draws in its own try block, so one failing effect does not stop the
            // others.
            if (!particleEffects[i].d()) {
                try {
                    particleEffects[i].a(batch, deltaTime);
                }catch(Exception e) {
                }
            }
        }
        batch.c();
    }

    /**
     * Set by a(). b() shows the splash until 3000 ms have passed since this time.
     */
    private long startTime;

    /**
     * Shared by onShake and the blow path. New sway is accepted at most once per second, and decay
     * starts only a second after the last sway.
     */
    long lastSwayTime;

    /**
     * The accelerometer is registered only when shakeOption is on. setServicesActive can register
     * it later.
     */
    public FlagWallpaper(Context context){
        this.context = context;
        gestureDetector = new GestureDetector(context, new WallpaperGestureListener(this));
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (Settings.shakeOption && sensorManager != null){
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        shakeForce = 0f;
        // Both start at standard gravity, so the first readings compare against a device at rest.
        acceleration = SensorManager.GRAVITY_EARTH;
        lastAcceleration = SensorManager.GRAVITY_EARTH;
        // Up to 8 simultaneous streams on the music stream, used only for firework sounds.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * True only when the package name ends with "_free".
     */
    public static boolean isFree(Context context) {
        return context.getPackageName().endsWith("_free");
    }

    /**
     * For this constant, sin over cos is about 1, so the result is about twice distance: 10 gives
     * about 20 and 20 gives about 40.
     */
    private static float frustumExtent(float distance) {
        return (float) (Math.sin(0.7853981624999999d) * distance / Math.cos(0.7853981624999999d)) * 2;
    }

    /**
     * Read only by c(), where it takes part in deciding whether LWPService.settingsChanged is
     * cleared.
     */
    public boolean needsReset;
    /**
     * False until the first frame after the splash builds the scene. a() sets it back to false.
     */
    boolean sceneReadyFlag = false;
    boolean touching;
    boolean flingEnabled;
    /**
     * Requested steps through the background and effect lists. b() applies them at its next frame
     * and the cycle methods reset them to 0.
     */
    int pendingBackgroundShift;
    int pendingEffectShift;
    float targetTilt = 0.5f;

    private GestureDetector gestureDetector;

    /**
     * Parses a fixed string and falls back to 0 if parsing fails.
     */
    private static int getBuildCode() {
        try {
            return Integer.parseInt("101898");
        }catch(Exception e) { }
        return 0;
    }

    /**
     * Restarts the three-second splash, recomputes licensed and clears sceneReadyFlag, so the next
     * frame after the splash rebuilds the whole scene.
     */
    @Override
    public final void a() {
        startTime = System.currentTimeMillis();
        int buildCode = getBuildCode();
        String pname = context.getPackageName();
        int signature = 0;
        // Characters at even positions are added and those at odd positions are subtracted. For
        // "ab", 97 − 98 = −1, so the build code would have to be −333.
        for (int i = 0; i < pname.length(); i ++) {
            char part = pname.charAt(i);
            if (i % 2 == 0) {
                signature += part;
            }else {
                signature -= part;
            }
        }
        // Integrity check: the build code must match a checksum of the package name
        licensed = buildCode == (signature * 333);
        // With the INTERNET permission, the package-name result is discarded. licensed is then set
        // by comparing a fixed string's hashCode, written in decimal, with a fixed decimal string.
        if (Settings.hasPermission(context, "INTERNET")) {
            licensed = "714052800".equals("" + "a14f797edaec83ba14f797edaec83b".hashCode());
        }
        sceneReadyFlag = false;
    }

    private SensorManager sensorManager;

    private int fireworkSoundId;
    private int fireworkSoundId2;
    private SoundPool soundPool;

    float shakeForce;
    float acceleration;
    float lastAcceleration;

    /**
     * Forces below 2 are ignored. With shakeOption, at most once per second, swayX becomes |force|
     * / 4 and swayY is cleared. For example, force 10 gives 2.5, which b() then clamps to maxSpeed
     * × windRate.
     */
    public final void onShake(float force) {
        if (force < 2) {
            return;
        }
        if (Settings.shakeOption) {
            if (System.currentTimeMillis() - lastSwayTime > 1000) {
                swayX = Math.abs(force / 4);
                swayY = 0;
                lastSwayTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A positive y marks a touch. If scrollAmount is non-zero, targetTilt becomes 1 − x, so x 0.25
     * gives 0.75. A y of 0 or less ends the touch.
     */
    @Override
    public final void a(float x, float y) {
        if (y > 0) {
            touching = true;
            if (Settings.scrollAmount != 0) {
                targetTilt = 1 - x;
            }
        }else {
            touching = false;
        }
    }

    /** Moves the target tilt one step in the given direction, kept within 0..1. */
    static void stepTargetTilt(FlagWallpaper wallpaper, float direction) {
        // With scrollAmount 0.3, stepping up from 0.9 gives 1.2, which the clamp below sets to 1.
        // A direction of 0 only clamps.
        if (direction < 0 && wallpaper.targetTilt > 0) {
            wallpaper.targetTilt -= Settings.scrollAmount;
        }else if (direction > 0 && wallpaper.targetTilt < 1) {
            wallpaper.targetTilt += Settings.scrollAmount;
        }
        if (wallpaper.targetTilt < 0) {
            wallpaper.targetTilt = 0;
        }else if (wallpaper.targetTilt > 1) {
            wallpaper.targetTilt = 1;
        }
    }

    /**
     * The reset applies only on frames where finger, shake or blow mode is on, because only that
     * branch of b() reads resetSway.
     */
    static void requestSwayReset(FlagWallpaper wallpaper) {
        wallpaper.resetSway = true;
    }

    /**
     * Rebuilds meshes, textures, batch, effects and cloth when the screen size or the cloth size
     * has changed. flagTexture is left in place.
     */
    @Override
    public final void a(int width, int height) {
        // This must be computed before updateCameraLayout, which overwrites screenWidth and
        // screenHeight with the new values.
        boolean needsRecreate = screenWidth != width || screenHeight != height || lastClothWidth != clothWidth || lastClothHeight != clothHeight;

        // This runs before the rebuilds because they read the frustum, cloth and background sizes
        // it sets.
        updateCameraLayout();

        if (needsRecreate) {
            if (backgroundMesh != null) {
                backgroundMesh.b();
                backgroundMesh = null;
            }
            if (clothMesh != null) {
                clothMesh.b();
                clothMesh = null;
            }
            if (backgroundTexture != null) {
                backgroundTexture.b();
                backgroundTexture = null;
            }
            if (batch != null) {
                batch.b();
                batch = null;
            }
            if (Settings.bgEffectNames != null && Settings.bgEffectNames.length > 0) {
                loadEffects();
            }
            rebuildCloth(false);
            rebuildBackground();
        }
    }

    /**
     * Forwards raw touches to the GestureDetector built with WallpaperGestureListener in the
     * constructor.
     */
    public final void handleTouch(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Steps the background choice by i through Settings.bgImageNames, with "-" meaning no image.
     * For names [A, B, C], C plus 1 gives "-", and "-" plus 1 gives A. From "-", a step of 0 or
     * less gives the last name.
     */
    private void cycleBackground(int i) {
        int curIdx = i;

        if (!"-".equals(Settings.bgImageChoice)) {
            int j = 0;
            // If the choice is not in the list, j ends at the list length, so +1 gives "-" and −1
            // gives the last name.
            for (String name: Settings.bgImageNames) {
                if (name.equals(Settings.bgImageChoice)) {
                    break;
                }
                j ++;
            }
            curIdx = j + i;
            if (curIdx >= Settings.bgImageNames.length) {
                curIdx = -1;
            }else if (curIdx < 0) {
                curIdx = -1;
            }
        }else {
            curIdx = i > 0 ? 0 : Settings.bgImageNames.length - 1;
        }
        Settings.bgImageChoice = curIdx == -1 ? "-" : Settings.bgImageNames[curIdx];
        // The old texture gets b() and is nulled. A new one is loaded only when an image name was
        // chosen.
        if (backgroundTexture != null) {
            backgroundTexture.b();
            backgroundTexture = null;
        }
        if (curIdx != -1) {
            String imagePath = "bgimage/" + Settings.bgImageChoice;
            backgroundTexture = new Texture(Gdx.files.b(imagePath));
        }
        // Cleared here so b() does not apply the same step again on the next frame.
        pendingBackgroundShift = 0;
    }

    /**
     * Uses the same stepping rule as cycleBackground, over bgEffectNames.
     */
    private void cycleEffect(int i) {
        // Every effect gets c() first, and only the newly chosen one gets a(). A result of "-"
        // leaves currentEffect at its old index. With no effects loaded, the request is dropped
        // because pendingEffectShift is still zeroed.
        if (particleEffects != null) {
            for (int j = 0; j < particleEffects.length; j ++) {
                particleEffects[j].c();
            }
            int curIdx = i;

            if (!"-".equals(Settings.bgEffectChoice)) {
                int k = 0;
                for (String name: Settings.bgEffectNames) {
                    if (name.equals(Settings.bgEffectChoice)) {
                        break;
                    }
                    k ++;
                }
                curIdx = k + i;
                if (curIdx >= Settings.bgEffectNames.length) {
                    curIdx = -1;
                }else if (curIdx < 0) {
                    curIdx = -1;
                }
            }else {
                curIdx = i > 0 ? 0 : Settings.bgEffectNames.length - 1;
            }
            Settings.bgEffectChoice = curIdx == -1 ? "-" : Settings.bgEffectNames[curIdx];
            if (curIdx != -1) {
                currentEffect = curIdx;
                particleEffects[curIdx].a();
            }
        }
        pendingEffectShift = 0;
    }

    /**
     * Called for each frame. The whole body sits in a try block that prints and swallows
     * exceptions, so one failing frame does not stop later ones.
     */
    @Override
    public final void b() {
        try {
            final com.badlogic.gdx.graphics.c gl = Gdx.graphics.b();
            if (gl == null) {
                return;
            }
            // For the first three seconds after a(), only the version text and credit line are
            // drawn.
            if (System.currentTimeMillis() - startTime < 3000) {
                gl.glViewport(0, 0, Gdx.graphics.e(), Gdx.graphics.f());
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                gl.glClearColor(0f, 0f, 0f, 1f);

                if (batch == null) {
                    batch = new SpriteBatch();
                }
                // The font is created once and is not nulled by the shown methods.
                if (font == null) {
                    font = new BitmapFont(Gdx.files.b("font/myfont.fnt"), Gdx.files.b("font/myfont_0.png"));
                }

                String msg = "3D Flag ver" + context.getString(R.string.version);
                batch.a();
                font.a();
                com.badlogic.gdx.graphics.g2d.d tb = font.a(msg);
                // The first line is centred horizontally by (e() − tb.a) / 2 and placed at two
                // thirds of (f() − tb.b). The second line sits tb.b × 2 below it.
                int tx = (int)((Gdx.graphics.e() - tb.a) / 2f);
                int ty = (int) ((Gdx.graphics.f() - tb.b) / 3f * 2f);
                font.a(batch, msg, tx, ty);
                msg = "Presented by Sample Studio";
                tb = font.a(msg);
                tx = (int)((Gdx.graphics.e() - tb.a) / 2f);
                ty = (int) (ty - tb.b * 2);
                font.a(batch, msg, tx, ty);
                batch.c();
            }else {
                // The first frame after the splash builds the scene, and later frames simulate and
                // draw. rebuildCloth(true) calls Settings.buildFlagCache, and the flag texture is
                // loaded only on a later frame, after that call.
                if (!sceneReadyFlag) {
                    updateCameraLayout();

                    applyLighting();

                    if (Settings.bgEffectNames != null && Settings.bgEffectNames.length > 0) {
                        loadEffects();
                    }

                    rebuildBackground();
                    rebuildCloth(true);

                    sceneReadyFlag = true;
                }else {
                    // Background and effect steps requested from touch handling are applied here,
                    // before drawing.
                    if (pendingBackgroundShift != 0) {
                        cycleBackground(pendingBackgroundShift);
                    }
                    if (pendingEffectShift != 0) {
                        cycleEffect(pendingEffectShift);
                    }

                    // The flag texture is loaded on demand. A file named by getFlagCacheName in the app's
                    // files directory wins. If it is missing or fails to load, the asset from
                    // getFgEffectPath is used.
                    if (flagTexture == null) {
                        File filesDir = context.getFilesDir();
                        File file = new File(filesDir.getAbsolutePath() + "/" + Settings.getFlagCacheName());
                        boolean cacheLoaded = false;
                        try {
                            if (file.exists()) {
                                flagTexture = new Texture(Gdx.files.c(filesDir.getAbsolutePath() + "/" + Settings.getFlagCacheName()));
                                cacheLoaded = true;
                            }
                        }catch(Exception e) {}
                        if (!cacheLoaded) {
                            flagTexture = new Texture(Gdx.files.b(Settings.getFgEffectPath()));
                        }
                        
                        // Linear filtering is set on both the cached and the asset texture.
                        flagTexture.a(com.badlogic.gdx.graphics.r.Linear, com.badlogic.gdx.graphics.r.Linear);
                    }

                    // Portrait gives a z wind of windScale × 0.01 = −0.001 with the default
                    // windScale; landscape gives 0.1.
                    float breeze = screenHeight > screenWidth ? 0.01f : -1.0f;

                    float gravity = screenHeight > screenWidth ? -0.2f : -0.4f;
                    // With no finger, shake or blow option, the wind is automatic gusts. Otherwise
                    // the sway values drive the cloth.
                    if (!Settings.fingerOption && !Settings.shakeOption && !Settings.blowOption) {
                        JNICloth.gravity(0f, gravity, 0f);
                        // Gust state is re-rolled after a random wait of 0 to 5 s. Each roll turns
                        // a gust on with probability windyOption.
                        if (!(System.currentTimeMillis() - lastGustTime < (5000 - Math.random() * 5000))) {
                            gustActive = Math.random() < Settings.windyOption;
                            lastGustTime = System.currentTimeMillis();
                        }
                        if (gustActive && !windPaused)
                        {
                            float windRate = 1f;
                            // In portrait, animationMode 1 scales wind by 1.2 and animationMode 2 by 2.4;
                            // other levels leave it at 1. Landscape always uses 1.5.
                            if (frustumHeight > frustumWidth) {
                                if (Settings.animationMode == 1) {
                                    windRate = 1.2f;
                                }else if (Settings.animationMode == 2) {
                                    windRate = 2.4f;
                                }
                            }else {
                                windRate = 1.5f;
                            }
                            // For example, forceRight 0.5 in portrait with animationMode 2 sends
                            // 0.5 × 2.4 = 1.2 as the x wind.
                            JNICloth.wind(Settings.forceRight * windRate, Settings.forceUp * windRate, windScale * breeze);
                            windX = Settings.forceRight * windRate; windY = Settings.forceUp * windRate; windZ = Settings.forceIn;
                        }else {
                            // Only positive components decay. A negative gust value is held until
                            // the next gust replaces it.
                            if (windX > 0) windX -= 0.01f;
                            if (windY > 0) windY -= 0.01f;
                            JNICloth.wind(windX, windY, windScale * breeze);
                        }
                    }else {
                        // A pending reset zeroes sway and skips the gravity and wind calls for
                        // that frame.
                        if (resetSway) {
                            swayX = swayY = 0;
                            resetSway = false;
                        }else if (windBlowing) {
                            JNICloth.wind(0.05f, 0f, 0.02f);
                        }else {
                            if (Settings.blowOption) {
                                double amplitude = BOService.getAmplitude();
                                // Loud input over amplitude 6 acts like a shake, at most once per
                                // second. Amplitude 10 gives swayX 2.5 before clamping.
                                if (amplitude > 6 && System.currentTimeMillis() - lastSwayTime > 1000) {
                                    swayX = Math.abs((float)amplitude / 4f);
                                    swayY = 0;
                                    lastSwayTime = System.currentTimeMillis();
                                }
                            }
                            float windRate = 1f;
                            if (frustumHeight > frustumWidth) {
                                if (Settings.animationMode == 1) {
                                    windRate = 1.2f;
                                }else if (Settings.animationMode == 2) {
                                    windRate = 2.4f;
                                }
                            }else {
                                windRate = 1.5f;
                            }
                            // Sway is clamped to ±maxSpeed × windRate on each axis.
                            if (swayX > Settings.maxSpeed * windRate) {
                                swayX = Settings.maxSpeed * windRate;
                            }else if (swayX < -Settings.maxSpeed * windRate) {
                                swayX = -Settings.maxSpeed * windRate;
                            }
                            if (swayY > Settings.maxSpeed * windRate) {
                                swayY = Settings.maxSpeed * windRate;
                            }else if (swayY < -Settings.maxSpeed * windRate) {
                                swayY = -Settings.maxSpeed * windRate;
                            }
                            JNICloth.gravity(0f, gravity, 0f);
                            // swayY is sent negated. The z component is the breeze value while any
                            // sway is present, and 0.01 once both are 0.
                            JNICloth.wind(swayX, -swayY, (Math.abs(swayX) > 0 || Math.abs(swayY) > 0) ? (windScale * breeze) : 0.01f);
                            // After a second with no new sway, each axis moves 0.01 toward 0 per
                            // frame, so 2.5 takes about 250 frames to die out.
                            if (System.currentTimeMillis() - lastSwayTime > 1000) {
                                if (swayX > 0) {
                                    swayX -= 0.01;
                                }else if (swayX < 0) {
                                    swayX += 0.01;
                                }
                                if (swayY > 0) {
                                    swayY -= 0.01;
                                }else if (swayY < 0) {
                                    swayY += 0.01;
                                }
                            }
                        }
                    }

                    // The simulation advances one step per drawn frame before anything is drawn.
                    JNICloth.step();
                    gl.glViewport(0, 0, Gdx.graphics.e(), Gdx.graphics.f());
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                    gl.glClearColor(0f, 0f, 0f, 1f);

                    gl.glDisable(GL10.GL_LIGHTING);

                    // The background is drawn only when a name list exists, the choice is not "-"
                    // and a texture is loaded. This holds even when the texture came from a custom
                    // file.
                    if (Settings.bgImageNames != null && Settings.bgImageNames.length > 0 && !"-".equals(Settings.bgImageChoice) && backgroundTexture != null) {
                        gl.glEnable(GL10.GL_TEXTURE_2D);
                        if (Settings.lightOption) {
                            gl.glEnable(GL10.GL_LIGHTING);
                        }else {
                            gl.glDisable(GL10.GL_LIGHTING);
                        }

                        gl.d();
                        // Landscape gets no tilt offset; only portrait pans the background.
                        if (frustumHeight > frustumWidth) {
                            if (!Settings.panoramaBackground) {
                                // For 480×800, (backgroundWidth − frustumWidth) / 2 is about (40 − 24) /
                                // 2 = 8, so tilt 0..1 slides the background from +4 to −4.
                                gl.a((0.5f - tilt) * ((backgroundWidth - frustumWidth) / 2f), 0f, 0f);
                            }else {

                                gl.a(0f, 0f, backgroundWidth / 4f);
                                // The first argument is (tilt − 0.5) × 115, running from −57.5 at
                                // tilt 0 to 57.5 at tilt 1.
                                gl.a((tilt - 0.5f) * 115f, 0f, 1f, 0f);

                            }
                        }
                        backgroundTexture.a();
                        backgroundMesh.a();
                        gl.c();
                    }

                    camera.a();
                    gl.d(GL10.GL_PROJECTION);
                    gl.a(camera.f.b);
                    gl.d(GL10.GL_MODELVIEW);
                    gl.b();

                    // The native positions and normals are copied into the arrays and then
                    // interleaved into clothMesh.
                    JNICloth.fillpos(clothPositions);
                    JNICloth.fillnor(clothNormals);

                    updateVertices(false);

                    // Without licensed, only the background is drawn; the cloth still steps but is
                    // not shown.
                    if (licensed) {
                        if (Settings.bgEffectNames != null && Settings.bgEffectNames.length > 0 && !"-".equals(Settings.bgEffectChoice)) {
                            // The same camera setup as above is repeated after the effects, so the
                            // cloth is drawn with the camera's matrices rather than the batch's.
                            renderEffects(gl);
                            camera.a();
                            gl.d(GL10.GL_PROJECTION);
                            gl.a(camera.f.b);
                            gl.d(GL10.GL_MODELVIEW);
                            gl.b();
                        }

                        if (Settings.lightOption) {
                            gl.glEnable(GL10.GL_LIGHTING);
                        }
                        // Alpha blending lets transparent parts of the flag texture show the
                        // background.
                        gl.glEnable(GL10.GL_BLEND);
                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        gl.glEnable(GL10.GL_TEXTURE_2D);


                        gl.d();

                        // For the 480×800 example, x is −(12 − 15) / 2 − 0.6 = 0.9. y is 0 if the
                        // cloth is at least halfViewHeight high; otherwise it is (20 − 10) / 2 −
                        // heightOffset / 25 × 20.
                        gl.a(-(halfViewWidth - clothWidth)/2 - halfViewWidth * 0.05f, clothHeight >= halfViewHeight ? 0f : ((halfViewHeight - clothHeight)/2 - Settings.heightOffset / 25f * halfViewHeight), 0f);

                        // The fixed extra rotations and offset apply only in landscape with
                        // flagTilt on.
                        if (Settings.flagTilt && frustumWidth > frustumHeight) {
                            gl.a(-13, 0, 0, 1);
                            gl.a(-23, 1, 0, 0);
                            gl.a(0, 3, 0);
                        }


                        flagTexture.a();
                        clothMesh.a();
                        gl.c();
                        gl.glDisable(GL10.GL_BLEND);

                        // tilt moves toward targetTilt by 0.001 × scrollSpeed per frame and snaps
                        // once within one step. With scrollSpeed 10, going from 0 to 1 takes 100
                        // frames.
                        if (Math.abs(tilt - targetTilt) > 0.001f * Settings.scrollSpeed) {
                            if (tilt > targetTilt) {
                                tilt -= 0.001f * Settings.scrollSpeed;
                            }else {
                                tilt += 0.001f * Settings.scrollSpeed;
                            }
                        }else {
                            tilt = targetTilt;
                        }
                    }
                }
            }
        }catch(Exception e) { e.printStackTrace();}
    }

    /**
     * When LWPService.settingsChanged is set, all meshes, textures and the batch are dropped and
     * rebuilt. Nulling flagTexture makes b() load it again on the next frame. Lighting is
     * reapplied on every call.
     */
    @Override
    public final void c() {
        if (LWPService.settingsChanged) {
            if (backgroundMesh != null) {
                backgroundMesh.b();
                backgroundMesh = null;
            }
            if (clothMesh != null) {
                clothMesh.b();
                clothMesh = null;
            }
            if (flagTexture != null) {
                flagTexture.b();
                flagTexture = null;
            }
            if (backgroundTexture != null) {
                backgroundTexture.b();
                backgroundTexture = null;
            }
            if (batch != null) {
                batch.b();
                batch = null;
            }

            updateCameraLayout();

            if (Settings.bgEffectNames != null && Settings.bgEffectNames.length > 0) {
                loadEffects();
            }

            rebuildCloth(true);
            rebuildBackground();
            // settingsChanged is cleared only when needsReset is true and the inherited field a is
            // false. While it stays set, each c() rebuilds again and rebuildBackground reloads the
            // background texture.
            if (!a && needsReset) {
                LWPService.settingsChanged = false;
            }
        }
        applyLighting();
    }

    /**
     * Drops every GL object held here, stops both services and releases soundPool. Nothing here
     * creates the pool again, so this instance cannot play firework sounds afterwards.
     */
    @Override
    public final void d() {
        if (backgroundMesh != null) {
            backgroundMesh.b();
            backgroundMesh = null;
        }
        if (clothMesh != null) {
            clothMesh.b();
            clothMesh = null;
        }
        if (flagTexture != null) {
            flagTexture.b();
            flagTexture = null;
        }
        if (backgroundTexture != null) {
            backgroundTexture.b();
            backgroundTexture = null;
        }
        if (batch != null) {
            batch.b();
            batch = null;
        }
        context.stopService(new Intent(context, BGService.class));
        context.stopService(new Intent(context, BOService.class));
        soundPool.release();
    }

    /**
     * Interleaves position, normal and uv per vertex into clothVertices and passes it to
     * clothMesh.a. For a 20 × 15 grid that is 300 vertices and 2400 floats. The three source
     * arrays must describe the same vertex count. With create, a new array is allocated.
     */
    private void updateVertices(boolean create) {
        if (clothVertices == null || create) {
            clothVertices = new float[clothPositions.length + clothNormals.length + clothTexCoords.length];
        }
        int posIdx = 0;
        int norIdx = 0;
        int texIdx = 0;
        // i is advanced inside the body, 8 times per vertex.
        for (int i = 0; i < clothVertices.length; ) {
            clothVertices[i++] = clothPositions[posIdx++];
            clothVertices[i++] = clothPositions[posIdx++];
            clothVertices[i++] = clothPositions[posIdx++];

            clothVertices[i++] = clothNormals[norIdx++];
            clothVertices[i++] = clothNormals[norIdx++];
            clothVertices[i++] = clothNormals[norIdx++];

            clothVertices[i++] = clothTexCoords[texIdx++];
            clothVertices[i++] = clothTexCoords[texIdx++];
        }
        clothMesh.a(clothVertices);
    }

    /**
     * Set by a(). It gates drawing of effects and cloth in b().
     */
    private boolean licensed;

    /**
     * Static, and it returns without a GL context. With lightOption off it only disables
     * GL_LIGHTING; b() enables GL_LIGHTING per frame when the option is on.
     */
    private static void applyLighting() {
        com.badlogic.gdx.graphics.c gl = Gdx.graphics.b();
        if (gl == null) {
            return;
        }
        if (!Settings.lightOption) {
            gl.glDisable(GL10.GL_LIGHTING);
        }else {
            gl.glEnable(GL10.GL_LIGHT0);
            gl.glEnable(GL10.GL_LIGHT1);
            // w = 0 makes both lights directional, one from +z and one from −z. Ambient is
            // lightRgb × lightBright.
            gl.a(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] {1, 1, 50, 0});
            // For lightRgb (1, 0.8, 0.6) and lightBright 0.5, the ambient colour is (0.5, 0.4,
            // 0.3).
            gl.a(GL10.GL_LIGHT0, GL10.GL_AMBIENT, new float[] {Settings.lightRgb[0] * Settings.lightBright, Settings.lightRgb[1] * Settings.lightBright, Settings.lightRgb[2] * Settings.lightBright, 0});
            gl.a(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, new float[] {Settings.lightRgb[0], Settings.lightRgb[1], Settings.lightRgb[2], 0});
            gl.a(GL10.GL_LIGHT1, GL10.GL_POSITION, new float[] {1, 1, -50, 0});
            gl.a(GL10.GL_LIGHT1, GL10.GL_AMBIENT, new float[] {Settings.lightRgb[0] * Settings.lightBright, Settings.lightRgb[1] * Settings.lightBright, Settings.lightRgb[2] * Settings.lightBright, 0});
            gl.a(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, new float[] {Settings.lightRgb[0], Settings.lightRgb[1], Settings.lightRgb[2], 0});
            gl.a();
        }
    }

    /**
     * Sets up the native simulation, then rebuilds the grid arrays, the index buffer and clothMesh
     * from clothColumns × clothRows. Mass is clothMass in portrait and a fixed 3 in landscape.
     * reload is true from b() and c() and false from a(int, int).
     */
    private void rebuildCloth(boolean reload) {
        JNICloth.setmass(frustumHeight > frustumWidth ? Settings.clothMass : 3);
        JNICloth.setdamping(Settings.dampFactor);
        JNICloth.settimestep(Settings.clothTimeStep);
        JNICloth.setiteration(Settings.clothIterations);

        JNICloth.init(clothWidth, clothHeight,  Settings.clothColumns, Settings.clothRows);

        // Recorded so that a(int, int) can tell whether the cloth size has changed since this
        // build.
        lastClothWidth = clothWidth;
        lastClothHeight = clothHeight;

        clothPositions = new float[Settings.clothColumns * Settings.clothRows * 3];
        clothNormals = new float[Settings.clothColumns * Settings.clothRows * 3];

        JNICloth.fillpos(clothPositions);
        JNICloth.fillnor(clothNormals);

        int idx = 0;

        clothTexCoords = new float[Settings.clothColumns * Settings.clothRows * 2];
        // With 20 columns the step is 1/19, so the last column gets u = 1. The grid needs at least
        // two columns and two rows.
        float xStep = 1.0f / (Settings.clothColumns - 1);
        float yStep = 1.0f / (Settings.clothRows - 1);
        for (int row = 0; row < Settings.clothRows; row ++) {
            for (int col = 0; col < Settings.clothColumns; col ++) {
                clothTexCoords[idx++] = col * xStep;
                clothTexCoords[idx++] = row * yStep;
            }
        }
        idx = 0;

        // Each cell becomes two triangles. With 20 columns, cell (0, 0) gives 0, 20, 1 and 1, 20,
        // 21.
        clothIndices = new short[(Settings.clothColumns - 1) * (Settings.clothRows - 1) * 6];
        for (int row = 0; row < Settings.clothRows - 1; row ++) {
            for (int col = 0; col < Settings.clothColumns - 1; col ++) {
                clothIndices[idx++] = (short) (row * Settings.clothColumns + col);
                clothIndices[idx++] = (short) ((row + 1) * Settings.clothColumns + col);
                clothIndices[idx++] = (short) (row * Settings.clothColumns + col + 1);

                clothIndices[idx++] = (short) (row * Settings.clothColumns + col + 1);
                clothIndices[idx++] = (short) ((row + 1) * Settings.clothColumns + col);
                clothIndices[idx++] = (short) ((row + 1) * Settings.clothColumns + col + 1);
            }
        }
        // usage ids: 0 = position, 2 = normal, 3 = texture coordinates
        clothMesh = new Mesh(true, clothPositions.length / 3,
                clothIndices.length,
                new VertexAttribute(0, 3, "a_position"), 
                new VertexAttribute(2, 3, "a_normal"),
                new VertexAttribute(3, 2, "a_textcoord"));
        clothMesh.a(clothIndices);
        if (reload) {
            Settings.buildFlagCache(context);
        }
        // This must follow the creation of clothMesh, because it writes into clothMesh.
        updateVertices(true);

        // init3 is chosen only for landscape with pin4Corner set and flagSize at least 1.
        if (Settings.pin4Corner && screenWidth > screenHeight && Settings.flagSize >= 1) {
            JNICloth.init3();
        }else {
            JNICloth.init2();
        }

        // A rebuild ends any sway or gust wind in progress.
        windBlowing = false;
        swayY = 0;
        swayX = 0;
        windY = 0;
        windX = 0;
    }

    /**
     * In panorama mode it builds a 32 × 32 half-cylinder; otherwise it builds a flat quad at z =
     * −10. The background texture is reloaded only when missing or when settings have changed.
     */
    private void rebuildBackground() {
        if (Settings.panoramaBackground) {
            // This holds 32 × 32 = 1024 vertices and 31 × 31 × 6 = 5766 indices.
            backgroundMesh = new Mesh(false, 32 * 32, 5766, new VertexAttribute(0, 3, "a_position"), new VertexAttribute(2, 3, "a_normal"), new VertexAttribute(3, 2, "a_textcoord"));
            float radius = 0;
            // The radius is half the background width in portrait and a quarter in landscape.
            if (frustumHeight > frustumWidth) {
                radius = backgroundWidth / 2f;
            }else {
                radius = backgroundWidth / 4f;
            }
            float vertices[] = new float[32 * 32 * 3];
            int idx = 0;
            for (int row = 0; row < 32; row ++) {
                for (int col = 0; col < 32; col ++) {
                    // The angle runs from 0° at column 0 to 180° at column 31. x = −r cos and z =
                    // −r sin, so the arc goes from x = −r through z = −r at the middle to x = r.
                    double curTheta = (0 + (180.0f * (col / 31.0f))) * (Math.PI / 180d);
                    vertices[idx++] = (float)Math.cos(curTheta) * -radius;
                    // y runs from backgroundHeight / 2 at row 0 down to −backgroundHeight / 2 at row 31.
                    vertices[idx++] = -backgroundHeight * row / 31.0f + backgroundHeight / 2f;
                    vertices[idx++] = (float)Math.sin(curTheta) * -radius;
                }
            }

            // Every panorama vertex gets the same normal, (0, 0, 1).
            float normals[] = new float[32 * 32 * 3];
            idx = 0;
            for (int i = 0; i < 32; i ++) {
                for (int j = 0; j < 32; j ++) {
                    normals[idx++] = 0;
                    normals[idx++] = 0;
                    normals[idx++] = 1;
                }
            }

            float texCoord[] = new float[32 * 32 * 2];
            idx = 0;
            for (int row = 0; row < 32; row ++) {
                for (int col = 0; col < 32; col ++) {
                    texCoord[idx++] = col * (1f / (32 - 1));
                    texCoord[idx++] = row * (1f / (32 - 1));
                }
            }

            // The layout is 8 floats per vertex, as in updateVertices.
            float[] data = new float[vertices.length + normals.length + texCoord.length];

            idx = 0;
            int idxVerts = 0;

            int idxNorms = 0;
            int idxTex = 0;
            while (idx < data.length) {
                data[idx++] = vertices[idxVerts++];
                data[idx++] = vertices[idxVerts++];
                data[idx++] = vertices[idxVerts++];

                data[idx++] = normals[idxNorms++];
                data[idx++] = normals[idxNorms++];
                data[idx++] = normals[idxNorms++];

                data[idx++] = texCoord[idxTex++];
                data[idx++] = texCoord[idxTex++];
            }

            backgroundMesh.a(data);

            // This uses the same two-triangles-per-cell pattern as the cloth, with 32 columns.
            short[] indices = new short[(32 - 1) * (32 - 1) * 6];
            idx = 0;
            for (int row = 0; row < 32 - 1; row ++) {
                for (int col = 0; col < 32 - 1; col ++) {
                    indices[idx++] = (short) (row * 32 + col);
                    indices[idx++] = (short) ((row + 1) * 32 + col);
                    indices[idx++] = (short) (row * 32 + col + 1);

                    indices[idx++] = (short) (row * 32 + col + 1);
                    indices[idx++] = (short) ((row + 1) * 32 + col);
                    indices[idx++] = (short) ((row + 1) * 32 + col + 1);
                }
            }
            backgroundMesh.a(indices);
        }else {
            backgroundMesh = new Mesh(false, 4, 6, new VertexAttribute(0, 3, "a_position"), new VertexAttribute(2, 3, "a_normal"), new VertexAttribute(3, 2, "a_textcoord"));
            // v is 0 on the top edge and 1 on the bottom edge.
            backgroundMesh.a(new float[] { -backgroundWidth / 2f, backgroundHeight / 2f, -10, 0, 0, 1, 0, 0, 
                    backgroundWidth / 2f, backgroundHeight / 2f, -10, 0, 0, 1, 1, 0,
                    -backgroundWidth / 2f, -backgroundHeight / 2f, -10, 0, 0, 1, 0, 1,
                    backgroundWidth / 2f, -backgroundHeight / 2f, -10, 0, 0, 1, 1, 1
            });
            backgroundMesh.a(new short[] { 0, 1, 2, 2, 1, 3 });
        }

        if (backgroundTexture == null || LWPService.settingsChanged) {

            // A custom background is used only with customBackground set and bgPath non-null. A
            // file that is missing or fails to decode leaves the current texture in place.
            if (Settings.customBackground && Settings.bgPath != null) {
                Bitmap bmp = null;
                File f = new File(Settings.bgPath);
                if (f.exists()) {
                    bmp = BitmapFactory.decodeFile(Settings.bgPath);
                }
                // A custom image is used only if it decodes as exactly cropSize
                // square. Otherwise the current texture is kept.
                if (bmp == null || !(bmp.getWidth() == Settings.cropSize && bmp.getHeight() == Settings.cropSize)) {
                    bmp = null;
                }
                if (bmp != null) {
                    if (backgroundTexture != null) {
                        backgroundTexture.b();
                    }
                    backgroundTexture = null;
                    // The texture is loaded again from bgPath through Gdx.files.c; the decoded
                    // bitmap served only for the size check.
                    backgroundTexture = new Texture(Gdx.files.c(Settings.bgPath));
                }
            }else {
                String imagePath = "bgimage/" + Settings.bgImageChoice;
                if (backgroundTexture != null) {
                    backgroundTexture.b();
                }
                backgroundTexture = null;
                // A choice of "-" leaves no background texture, and b() then skips the background.
                if (!"-".equals(Settings.bgImageChoice)) {
                    backgroundTexture = new Texture(Gdx.files.b(imagePath));
                }
            }
            if (backgroundTexture != null){
                backgroundTexture.a(com.badlogic.gdx.graphics.r.Linear, com.badlogic.gdx.graphics.r.Linear);
            }
        }
    }

    /**
     * Derives every size used for layout from Gdx.graphics.e() and f(). It runs before each
     * rebuild and before the first scene build.
     */
    private void updateCameraLayout() {

        screenWidth = Gdx.graphics.e();
        screenHeight = Gdx.graphics.f();

        // For a 480×800 portrait screen, ratio is 0.6, halfViewHeight is about 20, and
        // halfViewWidth is about 12. The cloth is then 12 × 1.25 = 15 wide (times flagSize) and
        // 15 × 10 / 15 = 10 high. For 800×480 landscape, the cloth is about 36.7 × 18.3.
        float ratio = (float)Gdx.graphics.e() / (float)Gdx.graphics.f();
        // The camera is created once; later calls only update its ratio.
        if (camera == null) {
            camera = new com.badlogic.gdx.graphics.j(ratio);
        }else {
            camera.j = ratio;
        }
        camera.a.c = 10;
        camera.i = -1000;
        halfViewHeight = frustumExtent(10);
        halfViewWidth = ratio * halfViewHeight;

        if (screenHeight > screenWidth) {
            // The cloth is 1.25 view-widths wide in portrait and 1.1 in landscape, then scaled by
            // flagSize. Its height is two thirds of its width in portrait and half in landscape.
            clothWidth = halfViewWidth + halfViewWidth * 0.25f;
        }else {
            clothWidth = halfViewWidth + halfViewWidth * 0.1f;
        }

        clothWidth *= Settings.flagSize;

        if (screenWidth > screenHeight) {
            clothHeight = clothWidth * 10 / 20;
        }else {
            clothHeight = clothWidth * 10 / 15;
        }

        frustumHeight = frustumExtent(20);
        frustumWidth = ratio * frustumHeight;

        // For 480×800 the background side is about 40. For 800×480 it uses frustumWidth, about
        // 66.7.
        if (screenHeight > screenWidth) {
            backgroundWidth = frustumHeight;
            backgroundHeight = frustumHeight;
        }else {
            backgroundWidth = frustumWidth;
            backgroundHeight = frustumWidth;
        }
    }

    /**
     * Created lazily by updateCameraLayout, so it is null until that first call.
     */
    com.badlogic.gdx.graphics.j camera;

    /**
     * Returns false only for a key in getMotionKeys. A null key matches none of them and gives
     * true.
     */
    public static boolean isNotMotionKey(String key) {
        String keys[] = getMotionKeys();
        for (String k: keys) {
            if (k.equals(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new array on each call, so a caller may change it without affecting others.
     */
    public static String[] getMotionKeys() {
        return new String[] {"keyforceright", "keyforceup", "keyforcein", "keywindyoption", "keydampfactorinv",
                "keyfingeroption", "keyshakeoption", "keyblowoption"};
    }

    /**
     * Passing false stops both services and unregisters the accelerometer but leaves windPaused as
     * it is.
     */
    public final void setServicesActive(boolean flag){
        if (!flag){
            context.stopService(new Intent(context, BGService.class));
            context.stopService(new Intent(context, BOService.class));
            if (sensorManager != null){
                sensorManager.unregisterListener(sensorListener);
            }
        }else {
            // The blow service starts only when blowOption, and shake listening only when
            // shakeOption. Activation also lifts windPaused.
            if (Settings.blowOption){
                context.startService(new Intent(context, BOService.class));
            }
            if (sensorManager != null && Settings.shakeOption){
                sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
            windPaused = false;
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * constructor registers it.
     */
    private final SensorEventListener sensorListener = new AccelerometerListener(this);
}
