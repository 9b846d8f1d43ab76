/*
 * Hosts the game inside the libGDX application lifecycle and turns platform input into engine
 * calls. create builds the sprite batch and skeleton renderer, loads assets, constructs the
 * GameManager and starts it; each render then runs a fixed 16 ms update loop followed by draw.
 * Keys are mapped to numeric engine key codes, and touches are scaled to a 360 by 630 virtual
 * screen and also fed to an optional SwipeDetector. Controller listener registration is re-checked
 * on every update. Static flags shared with other classes switch the app to a loading screen, and
 * startUpdateThread can move engine updates to a background thread.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.engine.Assets;
import com.taltavik.engine.GameFlags;
import com.taltavik.engine.GameManager;
import com.taltavik.riextensions.analytics.Analytics;

import java.util.Random;

/**
 * The constructor stores this object in the static instance field, which is how SwipeDetector
 * reaches the engine and the virtual width.
 */
public class GameApp extends ApplicationAdapter implements InputProcessor {
    public static GameApp instance;
    /**
     * Records whether controllerListener is registered with Controllers; update re-adds the
     * listener only while this is false, so the flag must change together with every add and
     * remove.
     */
    public static boolean listenerAttached;
    /**
     * Id of the thread that ran create, captured there.
     */
    public static long mainThreadId;
    /**
     * While showingLoading is true and no update thread runs, update pauses the engine and draw
     * shows the wait screen. loadingStarted makes that pause happen only once per loading period.
     */
    public static boolean showingLoading = false;
    public static boolean loadingStarted = false;
    static float[] tmpFloats = new float[3];
    public static boolean initialized = false;
    public SwipeDetector swipeDetector;
    /**
     * The last size passed to resize. The touch handlers divide by these values to scale
     * coordinates.
     */
    int width;
    int height;
    /**
     * lastTime is the previous render timestamp in ms, and accumulator holds time in ms not yet
     * spent on fixed update steps.
     */
    long lastTime;
    long accumulator;
    // Matrix used to translate the world coordinates to the viewport
    private Matrix4 worldMatrix;
    // Matrix used to translate the hud coordinates to the viewport
    private Matrix4 hudMatrix;
    /**
     * fpsSum adds up per-frame rates and fpsFrames counts them until drawFps averages them into
     * fps, roughly once a second.
     */
    private int fps;
    private int fpsSum;
    private int fpsFrames;
    private long lastFrameTime;
    public SkeletonRenderer skeletonRenderer;
    public PolygonSpriteBatch spriteBatch;
    public GameManager gameEngine;
    ControllerAdapter controllerListener;
    private final int capA = 6;
    private final int capB = 10;
    /**
     * Engine key codes sent by the input handlers: number keys 1 to 9 send action104 to action112,
     * and 0 sends action113.
     */
    public final int action101 = 101;
    public final int action102 = 102;
    public final int action103 = 103;
    public final int action104 = 104;
    public final int action105 = 105;
    public final int action106 = 106;
    public final int action107 = 107;
    public final int action108 = 108;
    public final int action109 = 109;
    public final int action110 = 110;
    public final int action111 = 111;
    public final int action112 = 112;
    public final int action113 = 113;
    public final int action114 = 114;
    public final int action115 = 115;
    public final int action116 = 116;
    public final int action117 = 117;
    public final int action151 = 151;
    public final int action152 = 152;
    public final int action153 = 153;
    public final int action154 = 154;
    public final int action155 = 155;
    /**
     * Time of the last fps average. Starting at 0 makes the first frame with showFps on average at
     * once, over a single sample.
     */
    private long lastFpsTime = 0;
    public boolean showFps = false;
    public PlatformBridge platform;
    boolean controllerMode = false;

    /**
     * Registers this object as the static instance before libGDX calls create.
     */
    public GameApp(PlatformBridge platform) {
        instance = this;
        this.platform = platform;
    }

    /**
     * Clears both loading flags, so the next period with showingLoading set pauses the engine
     * again.
     */
    public static void resetLoadingState() {
        showingLoading = false;
        loadingStarted = false;
    }

    @Override
    public void create() {
        Logger.logInfo("<<inside GameGDX create()>>");
        mainThreadId = Thread.currentThread().getId();
        controllerListener = new ControllerAdapter(this);
        Controllers.removeListener(controllerListener);
        Controllers.addListener(controllerListener);
        // listenerAttached must match the real registration, because update re-adds the listener
        // only when the flag is false.
        listenerAttached = true;
        // This object receives all keyboard and touch callbacks.
        Gdx.input.setInputProcessor(this);
        spriteBatch = new PolygonSpriteBatch();
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(false);
        // Load assets
        Assets.load();
        // Assets are loaded before the GameManager is constructed. The view matrices are read from
        // GameManager.platformConfig after the engine is built and before startGame.
        gameEngine = new GameManager();
        Analytics.startSession();
        // These fields hold references to the views' combined matrices, not copies, so draw uses
        // whatever those matrices contain at draw time.
        worldMatrix = GameManager.platformConfig.worldView.combined;
        hudMatrix = GameManager.platformConfig.hudView.combined;
        gameEngine.startGame();
    }

    @Override
    public void resize(int width, int height) {
        // The viewports are updated only once the engine exists, but the size is always stored for
        // touch scaling.
        if (gameEngine != null) {
            GameManager.platformConfig.worldViewport.update(width, height, true);
            GameManager.platformConfig.hudViewport.update(width, height, true);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void render() {
        // platform.reset runs at the start of every frame, before any update.
        platform.reset();
        // Fixed-step update loop; long frame gaps are clamped to a single step
        long currentTime = System.currentTimeMillis();
        // Milliseconds since the previous frame. On the first frame lastTime is 0, so this gap is
        // huge and gets clamped below.
        long frameTime = (currentTime - lastTime);
        lastTime = currentTime;

        // The threshold is 80 ms, which is five steps. A 50 ms gap runs three updates (48 ms) and
        // carries 2 ms to the next frame. A 200 ms gap counts as 16 ms and runs one update.
        if (frameTime > 5 * 16) {
            frameTime = 16;
        }

        accumulator += frameTime;

        // Time under 16 ms stays in accumulator for the next frame, so a frame can run zero
        // updates and still draw.
        while (accumulator >= timeStep) {
            update();
            accumulator -= timeStep;
        }
        draw();
    }

    void update() {
        // The controller listener stays attached while the platform reports a connection, or while
        // it is supported and libGDX lists at least one controller. Otherwise the listener is
        // removed on every update.
        if (instance.platform.isConnected()) {
            if (!listenerAttached) {
                Controllers.addListener(controllerListener);
                listenerAttached = true;
            }
        } else if (platform.isSupported() && (Controllers.getControllers() != null && Controllers.getControllers().size > 0)) {
            if ((Controllers.getControllers() != null && Controllers.getControllers().size != 0)) {
                if (!listenerAttached) {
                    Controllers.addListener(controllerListener);
                    listenerAttached = true;
                }
            }
        } else {
            Controllers.removeListener(controllerListener);
            listenerAttached = false;
        }


        // With the loading screen up and no background thread, the engine is paused once and not
        // updated. Otherwise the engine updates here unless the background thread already does,
        // and swipes are checked on every step.
        if (showingLoading && !updateThreadRunning) {
            if (!loadingStarted) {
                gameEngine.pause();
                loadingStarted = true;
            }
        } else {
            if (!updateThreadRunning) gameEngine.update();
            if (swipeDetector != null) swipeDetector.detectSwipes();
        }
    }

    void draw() {
        // The loading screen is a black rectangle over the whole virtual area with white text,
        // drawn without setting a projection matrix on the batch.
        if (showingLoading && !updateThreadRunning) {
            spriteBatch.begin();
            Image.drawWithColor(spriteBatch, 0, 0, getVirtualWidth(), getVirtualHeight(),
                    0, 0, 0, 255);
            // The text is centred by subtracting half its width and half the font height from the
            // virtual centre (180, 315).
            Image.drawText(spriteBatch, "Please wait...",
                    getVirtualWidth() / 2 - Image.getTextWidth("Please wait...") / 2,
                    getVirtualHeight() / 2 - Image.getFontHeight() / 2, 255, 255, 255, 255);
            spriteBatch.end();
        } else {
            spriteBatch.begin();
            // World content is painted under the world matrix. The batch then switches to the HUD
            // matrix for the GUI and the fps overlay, all within one begin/end pair.
            spriteBatch.setProjectionMatrix(worldMatrix);
            gameEngine.paint(spriteBatch, 0);
            spriteBatch.setProjectionMatrix(hudMatrix);
            gameEngine.paintGUI(spriteBatch);
            drawFps(spriteBatch);
            spriteBatch.end();
        }
    }

    @Override
    public void pause() {
        // isPaused is set before forwarding, and the null check skips forwarding while no engine
        // exists.
        isPaused = true;
        if (gameEngine != null) {
            gameEngine.pause();
        }
    }

    @Override
    public void resume() {
        isPaused = false;
        if (gameEngine != null) {
            gameEngine.resume();
        }
    }

    @Override
    public void dispose() {
        // Only the sprite batch is disposed here.
        spriteBatch.dispose();
    }

    private void drawFps(PolygonSpriteBatch batch) {
        if (showFps) {
            long now = System.currentTimeMillis();
            // Adds this frame's instant rate, 1000 divided by the ms since the last frame; the
            // compound assignment truncates the result to int. With 16 ms frames each frame adds
            // 62, so averaging 60 of them gives fps 62.
            fpsSum += (1000.0f / (now - lastFrameTime));
            fpsFrames++;
            lastFrameTime = now;

            // About once a second the sum is averaged and both counters restart.
            if (now - lastFpsTime > 1000) {
                fps = fpsSum / fpsFrames;
                fpsSum = 0;
                fpsFrames = 0;
                lastFpsTime = now;
            }

            // The frame rate and the batch's render call count are drawn in red at the top left,
            // one font line apart.
            Image.drawText(batch, "fps: " + fps, 0, 0, 255, 0, 0, 255);
            Image.drawText(batch, "rc: " + batch.renderCalls, 0, Image.getFontHeight(), 255, 0, 0, 255);
        }
    }

    /**
     * Fixed virtual resolution: touches are scaled to it, and SwipeDetector derives its threshold
     * from the width.
     */
    public int getVirtualWidth() {
        return 360;
    }

    public int getVirtualHeight() {
        return 630;
    }

    /**
     * Ends the analytics session, waits 100 ms, then asks libGDX to exit.
     */
    public void shutdown() {
        Analytics.endSession();
        PlatformService.sleepThread(100);
        Gdx.app.exit();
    }

    public String getAppName() {
        return platform.getName();
    }

    public String getAppVersion() {
        return platform.getVersion();
    }

    /**
     * The flag is set before the thread starts. While it is true, update and draw skip engine
     * updates and the loading screen. The thread calls gameEngine.update in a loop with no delay,
     * printing any exception and carrying on. Setting updateThreadRunning to false ends the loop.
     */
    public void startUpdateThread() {
        updateThreadRunning = true;
        new Thread() {
            public void run() {
                while (updateThreadRunning) {
                    try {
                        gameEngine.update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Every key except BACK and the two volume keys clears GameManager.isDebugMode, which
        // touchDown sets.
        if (keycode != Input.Keys.BACK && keycode != Input.Keys.VOLUME_UP && keycode != Input.Keys.VOLUME_DOWN) {
            GameManager.isDebugMode = false;
        }

        // Once initialized, keys are remapped unless gamepad mode is on: LEFT or UP send 116,
        // RIGHT or DOWN send 117, MEDIA_FAST_FORWARD sends 114, and MENU or MEDIA_REWIND send 151.
        // With gamepadEnabled, UP fails the first two tests and sends 114, and DOWN sends 115.
        if (initialized) {
            if (keycode == Input.Keys.LEFT || (keycode == Input.Keys.UP && !GameFlags.gamepadEnabled)) {
                gameEngine.keyPressed(116);
            } else if (keycode == Input.Keys.RIGHT || (keycode == Input.Keys.DOWN && !GameFlags.gamepadEnabled)) {
                gameEngine.keyPressed(117);
            } else if (keycode == Input.Keys.UP || (keycode == Input.Keys.MEDIA_FAST_FORWARD && !GameFlags.gamepadEnabled)) {
                gameEngine.keyPressed(114);
            } else if (keycode == Input.Keys.DOWN) {
                gameEngine.keyPressed(115);
            } else if (keycode == Input.Keys.S || ((keycode == Input.Keys.MENU || keycode == Input.Keys.MEDIA_REWIND) && !GameFlags.gamepadEnabled)) {
                gameEngine.keyPressed(151);
            } else if (keycode == Input.Keys.NUM_0) {
                gameEngine.keyPressed(action113);
            } else if (keycode == Input.Keys.D) {
                gameEngine.keyPressed(152);
            } else if (keycode == Input.Keys.W) {
                gameEngine.keyPressed(153);
            } else if (keycode == Input.Keys.J) {
                gameEngine.keyPressed(154);
            } else if (keycode == Input.Keys.K) {
                gameEngine.keyPressed(155);
            } else if (keycode == Input.Keys.NUM_1) {
                gameEngine.keyPressed(action104);
            } else if (keycode == Input.Keys.NUM_2) {
                gameEngine.keyPressed(action105);
            } else if (keycode == Input.Keys.NUM_3) {
                gameEngine.keyPressed(action106);
            } else if (keycode == Input.Keys.NUM_4) {
                gameEngine.keyPressed(action107);
            } else if (keycode == Input.Keys.NUM_5) {
                gameEngine.keyPressed(action108);
            } else if (keycode == Input.Keys.NUM_6) {
                gameEngine.keyPressed(action109);
            } else if (keycode == Input.Keys.NUM_7) {
                gameEngine.keyPressed(action110);
            } else if (keycode == Input.Keys.NUM_8) {
                gameEngine.keyPressed(action111);
            } else if (keycode == Input.Keys.NUM_9) {
                gameEngine.keyPressed(action112);
            } else if (keycode == Input.Keys.A) {
                // A also logs the raw keycode before sending 150.
                Logger.logInfo("keyPressed GDX " + keycode);
                gameEngine.keyPressed(150);
            } else if (keycode == Input.Keys.DPAD_CENTER) {
                gameEngine.keyPressed(23);
            } else if (keycode == Input.Keys.V) {
                gameEngine.keyPressed(50);
            } else if (keycode == Input.Keys.ENTER) {
                gameEngine.keyPressed(128);
            } else if (keycode == Input.Keys.BACK) {
                gameEngine.keyPressed(129);
            }
        } else {
            // Before initialization each direction keeps its own code (LEFT 116, RIGHT 117, UP
            // 114, DOWN 115). L sends 156 only in gamepad mode, and E sends 157.
            if (keycode == Input.Keys.LEFT) {
                gameEngine.keyPressed(116);
            } else if (keycode == Input.Keys.RIGHT) {
                gameEngine.keyPressed(117);
            } else if (keycode == Input.Keys.UP) {
                gameEngine.keyPressed(114);
            } else if (keycode == Input.Keys.DOWN) {
                gameEngine.keyPressed(115);
            } else if (keycode == Input.Keys.A) {
                gameEngine.keyPressed(150);
            } else if (keycode == Input.Keys.S) {
                gameEngine.keyPressed(151);
            } else if (keycode == Input.Keys.D) {
                gameEngine.keyPressed(152);
            } else if (keycode == Input.Keys.W) {
                gameEngine.keyPressed(153);
            } else if (keycode == Input.Keys.J) {
                gameEngine.keyPressed(154);
            } else if (keycode == Input.Keys.K) {
                gameEngine.keyPressed(155);
            } else if (keycode == Input.Keys.NUM_0) {
                gameEngine.keyPressed(action113);
            } else if (keycode == Input.Keys.NUM_1) {
                gameEngine.keyPressed(action104);
            } else if (keycode == Input.Keys.NUM_2) {
                gameEngine.keyPressed(action105);
            } else if (keycode == Input.Keys.NUM_3) {
                gameEngine.keyPressed(action106);
            } else if (keycode == Input.Keys.NUM_4) {
                gameEngine.keyPressed(action107);
            } else if (keycode == Input.Keys.NUM_5) {
                gameEngine.keyPressed(action108);
            } else if (keycode == Input.Keys.NUM_6) {
                gameEngine.keyPressed(action109);
            } else if (keycode == Input.Keys.NUM_7) {
                gameEngine.keyPressed(action110);
            } else if (keycode == Input.Keys.NUM_8) {
                gameEngine.keyPressed(action111);
            } else if (keycode == Input.Keys.NUM_9) {
                gameEngine.keyPressed(action112);
            } else if (keycode == Input.Keys.L && GameFlags.gamepadEnabled) {
                gameEngine.keyPressed(156);
            } else if (keycode == Input.Keys.E) {
                gameEngine.keyPressed(157);
            } else if (keycode == Input.Keys.ENTER) {
                gameEngine.keyPressed(128);
            } else if (keycode == Input.Keys.BACK) {
                gameEngine.keyPressed(129);
            }

            // DPAD_CENTER is checked outside the chain and sends 23. No key in the chain matches
            // it, so it fires once.
            if (keycode == Input.Keys.DPAD_CENTER) {
                gameEngine.keyPressed(23);
            }
        }
        // Always reports the key as handled, including keys with no mapping.
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Once initialized, releases follow keyDown's mapping, including the gamepad-dependent
        // rules for UP, DOWN and the media keys. L here sends 156 without the gamepad check, and
        // BACK sends no release.
        if (initialized) {
            if (keycode == Input.Keys.LEFT || (keycode == Input.Keys.UP && !GameFlags.gamepadEnabled)) {
                gameEngine.keyReleased(116);
            } else if (keycode == Input.Keys.RIGHT || (keycode == Input.Keys.DOWN && !GameFlags.gamepadEnabled)) {
                gameEngine.keyReleased(117);
            } else if (keycode == Input.Keys.UP || (keycode == Input.Keys.MEDIA_FAST_FORWARD && !GameFlags.gamepadEnabled)) {
                gameEngine.keyReleased(114);
            } else if (keycode == Input.Keys.DOWN) {
                gameEngine.keyReleased(115);
            } else if (keycode == Input.Keys.S || ((keycode == Input.Keys.MENU || keycode == Input.Keys.MEDIA_REWIND) && !GameFlags.gamepadEnabled)) {
                gameEngine.keyReleased(151);
            } else if (keycode == Input.Keys.NUM_0) {
                gameEngine.keyReleased(action113);
            } else if (keycode == Input.Keys.D) {
                gameEngine.keyReleased(152);
            } else if (keycode == Input.Keys.W) {
                gameEngine.keyReleased(153);
            } else if (keycode == Input.Keys.J) {
                gameEngine.keyReleased(154);
            } else if (keycode == Input.Keys.K) {
                gameEngine.keyReleased(155);
            } else if (keycode == Input.Keys.NUM_0) {
                gameEngine.keyReleased(action113);
            } else if (keycode == Input.Keys.NUM_1) {
                gameEngine.keyReleased(action104);
            } else if (keycode == Input.Keys.NUM_2) {
                gameEngine.keyReleased(action105);
            } else if (keycode == Input.Keys.NUM_3) {
                gameEngine.keyReleased(action106);
            } else if (keycode == Input.Keys.NUM_4) {
                gameEngine.keyReleased(action107);
            } else if (keycode == Input.Keys.NUM_5) {
                gameEngine.keyReleased(action108);
            } else if (keycode == Input.Keys.NUM_6) {
                gameEngine.keyReleased(action109);
            } else if (keycode == Input.Keys.NUM_7) {
                gameEngine.keyReleased(action110);
            } else if (keycode == Input.Keys.NUM_8) {
                gameEngine.keyReleased(action111);
            } else if (keycode == Input.Keys.A) {
                gameEngine.keyReleased(150);
            } else if (keycode == Input.Keys.NUM_9) {
                gameEngine.keyReleased(action112);
            } else if (keycode == Input.Keys.L) {
                gameEngine.keyReleased(156);
            } else if (keycode == Input.Keys.ENTER) {
                gameEngine.keyReleased(128);
            } else if (keycode == Input.Keys.DPAD_CENTER) {
                gameEngine.keyReleased(23);
            } else if (keycode == Input.Keys.V) {
                gameEngine.keyReleased(50);
            }
        } else {
            // Before initialization, releases follow keyDown's plain mapping, with DPAD_CENTER
            // inside the chain.
            if (keycode == Input.Keys.LEFT) {
                gameEngine.keyReleased(116);
            } else if (keycode == Input.Keys.RIGHT) {
                gameEngine.keyReleased(117);
            } else if (keycode == Input.Keys.UP) {
                gameEngine.keyReleased(114);
            } else if (keycode == Input.Keys.DOWN) {
                gameEngine.keyReleased(115);
            } else if (keycode == Input.Keys.A) {
                gameEngine.keyReleased(150);
            } else if (keycode == Input.Keys.S) {
                gameEngine.keyReleased(151);
            } else if (keycode == Input.Keys.D) {
                gameEngine.keyReleased(152);
            } else if (keycode == Input.Keys.W) {
                gameEngine.keyReleased(153);
            } else if (keycode == Input.Keys.J) {
                gameEngine.keyReleased(154);
            } else if (keycode == Input.Keys.K) {
                gameEngine.keyReleased(155);
            } else if (keycode == Input.Keys.NUM_0) {
                gameEngine.keyReleased(action113);
            } else if (keycode == Input.Keys.NUM_1) {
                gameEngine.keyReleased(action104);
            } else if (keycode == Input.Keys.NUM_2) {
                gameEngine.keyReleased(action105);
            } else if (keycode == Input.Keys.NUM_3) {
                gameEngine.keyReleased(action106);
            } else if (keycode == Input.Keys.NUM_4) {
                gameEngine.keyReleased(action107);
            } else if (keycode == Input.Keys.NUM_5) {
                gameEngine.keyReleased(action108);
            } else if (keycode == Input.Keys.NUM_6) {
                gameEngine.keyReleased(action109);
            } else if (keycode == Input.Keys.NUM_7) {
                gameEngine.keyReleased(action110);
            } else if (keycode == Input.Keys.NUM_8) {
                gameEngine.keyReleased(action111);
            } else if (keycode == Input.Keys.NUM_9) {
                gameEngine.keyReleased(action112);
            } else if (keycode == Input.Keys.L && GameFlags.gamepadEnabled) {
                gameEngine.keyReleased(156);
            } else if (keycode == Input.Keys.E) {
                gameEngine.keyReleased(157);
            } else if (keycode == Input.Keys.ENTER) {
                gameEngine.keyReleased(128);
            } else if (keycode == Input.Keys.DPAD_CENTER) {
                gameEngine.keyReleased(23);
            }
        }

        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Screen pixels are scaled to the 360 by 630 virtual space using the size stored by
        // resize. For example, a touch at x 540 on a 1080-wide screen gives 360 * 540 / 1080 =
        // 180.
        int x = (int) (getVirtualWidth() * screenX / (float) width);
        int y = (int) (getVirtualHeight() * screenY / (float) height);
        // A touch sets GameManager.isDebugMode, and most keys clear it again in keyDown.
        GameManager.isDebugMode = true;
        gameEngine.pointerPressed(pointer, x, y);
        // Clearing swipeSent first lets a new press on this pointer start a fresh gesture before
        // its first sample is added.
        if (swipeDetector != null) {
            swipeDetector.endPointer(pointer);
            swipeDetector.addTouch(pointer, x, y);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        int x = (int) (getVirtualWidth() * screenX / (float) width);
        int y = (int) (getVirtualHeight() * screenY / (float) height);
        gameEngine.pointerReleased(pointer, x, y);
        // The release point is added before reset, because reset runs detection over the collected
        // samples and then frees the pointer's slot.
        if (swipeDetector != null) {
            swipeDetector.addTouch(pointer, x, y);
            swipeDetector.reset(pointer);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        int x = (int) (getVirtualWidth() * screenX / (float) width);
        int y = (int) (getVirtualHeight() * screenY / (float) height);
        gameEngine.pointerDragged(pointer, x, y);
        // Each drag sample extends this pointer's swipe history.
        if (swipeDetector != null) swipeDetector.addTouch(pointer, x, y);
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Fixed update step, in milliseconds
     */
    final int timeStep = 16;
    public boolean debugEnabled = false;
    public Random random = new Random();
    /**
     * Set by startUpdateThread. It is read by update and draw on the render thread and by the
     * background loop.
     */
    public boolean updateThreadRunning = false;
    boolean isPaused = false;
    public boolean exiting = false;
    int lastKey = -1;
    private Runnable[] pendingTasks = null;
}
