package com.taltavik.platform;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.taltavik.about.DogCareScreen;
import com.taltavik.about.EventCodes;
import com.taltavik.about.SoundManager;
import com.taltavik.engine.GameManager;
import com.taltavik.riextensions.playservices.PlayGamesService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertTrue;

/** Starts the launcher as Android does and plays the GL thread's part: surface, then frames. */
public class GameDriver {
    /**
     * A GL10 whose every call returns null, so frames are drawn without a real GL context.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (p, m, a) -> null);

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;

    public GameDriver() {
        this(new android.content.Intent());
    }

    /** Starts the launcher with the given intent. */
    public GameDriver(android.content.Intent intent) {
        // If a loading thread from the last test still runs, it is flagged to stop and given 600
        // ms before the static state is reset.
        if (GameApp.instance != null && GameApp.instance.updateThreadRunning) {
            GameApp.instance.updateThreadRunning = false;   // the last test's loading thread ends
            sleep(600);
        }
        // as in a new process: nothing is left of the last test's game
        if (GameApp.instance != null) GameManager.reset();
        // Cleared so the launcher reads its preferences anew and the dog-care screen loads again.
        Storage.preferences = null;
        DogCareScreen.initialized = false;
        if (PlayGamesService.getClient() != null) PlayGamesService.getClient().disconnect();   // nor its Play Games connection
        // setup() takes the activity through create, start and resume, as an Android launch does.
        controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        activity = controller.get();
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        // The surface is created and sized as the GL thread would do it. All tap coordinates in
        // the tests assume this 360 by 630 size.
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, 360, 630);
    }

    /** Starts the game and waits until the dog-care screen has loaded and shows home. */
    public static GameDriver atHome() {
        GameDriver game = new GameDriver();
        // Home counts only once loading has finished, so the update thread must also have stopped.
        game.framesUntil(() -> GameManager.currentCanvas instanceof DogCareScreen && DogCareScreen.initialized
                && DogCareScreen.state == EventCodes.STATE_HOME && !GameApp.instance.updateThreadRunning, 15000);
        return game;
    }

    public static View view() {
        return ((AndroidGraphics) Gdx.graphics).getView();
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Each event is followed by a frame and 5 ms, so the game handles it before the next
        // event.
        frame();
        sleep(5);
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Touches x0,y0, moves in steps to x1,y1 and lets go there. */
    public void drag(int x0, int y0, int x1, int y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Five steps with integer division: x from 72 to 180 goes 93, 115, 136, 158, 180.
        for (int i = 1; i <= 5; i++)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    public void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frame();
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /** The Android back key, as the Activity receives it. */
    public void back() {
        // Sent to the activity rather than the view, so the launcher's own back handling runs. The
        // two frames let the screen change take effect.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
        frame();
    }

    /** The sound SoundManager keeps under id has been played (and not stopped). */
    public static boolean played(Object id) {
        SoundEffect sound = (SoundEffect) SoundManager.sounds.get(id);
        return sound != null && sound.playing;
    }

    /** A started activity's result comes back, as Android hands it to the launcher. */
    public void activityResult(int requestCode, int resultCode, android.content.Intent data) {
        activity.onActivityResult(requestCode, resultCode, data);
    }

    public com.badlogic.gdx.controllers.ControllerListener controllerListener() {
        return GameApp.instance.controllerListener;
    }

    /**
     * 16 ms per frame is about 60 frames a second.
     */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
            sleep(16);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapped so that callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    public void frame() {
        ((AndroidGraphics) Gdx.graphics).onDrawFrame(GL);
        // Runs the main-looper tasks posted during the frame before the test looks at the state.
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames (about 60 a second) until the condition holds, failing after the timeout. */
    public void framesUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The condition is checked before each frame, so one that already holds draws no
            // frame.
            assertTrue("timed out", System.currentTimeMillis() < end);
            frame();
            sleep(16);
        }
    }
}
