/*
 * Holds static game-wide flags and switches scenes. startGame() loads dialog assets and installs
 * the splash scene. changeScreen() disposes the current scene and builds the one matching a state
 * code. update() plays the stored sound each call once start() has set started.
 */
package com.taltavik.about;

import com.taltavik.engine.DialogAssets;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScene;
import com.taltavik.engine.SpriteFont;
import com.taltavik.platform.Logger;
import com.taltavik.platform.SoundEffect;

public class GameController {

    public static boolean started = false;

    public static SpriteFont currentScreen;
    private static SoundEffect sound;

    public static boolean ready = false;

    public static void start() {
        started = true;
    }

    public static void startGame() {
        Logger.logInfo("<<inside Game.startGame()>>");
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        DialogAssets.loadAssets();
        GameManager.currentCanvas = new SplashScreen();
    }

    public static void changeScreen(int state) {
        // A scene must already be installed, since its dispose() is called; currentCanvas stays
        // null while that runs.
        GameScene currentCanvas = GameManager.currentCanvas;
        GameManager.currentCanvas = null;
        currentCanvas.dispose();
        // Each matching state code builds a fresh scene; a code matching none leaves currentCanvas
        // null.
        if (state == EventCodes.SCREEN_HOME) {
            GameManager.currentCanvas = new DogCareScreen();
        }
        if (state == EventCodes.SCREEN_SETTINGS) {
            GameManager.currentCanvas = new ListenTimeScreen();
        }
        if (state == EventCodes.SCREEN_CREDITS) {
            GameManager.currentCanvas = new AboutScreen();
        }
        if (state == EventCodes.SCREEN_HOW_TO_PLAY) {
            GameManager.currentCanvas = new MealSequenceScreen();
        }
        if (state == EventCodes.SCREEN_SPLASH) {
            GameManager.currentCanvas = new SplashScreen();
        }
    }

    public static void init() {
    }

    public static void update() {
        // Nothing happens until start() sets started; after that the stored sound plays on every
        // call.
        if (started) {
            if (sound != null) {
                sound.play();

            } else {
                init();
                // retry only once init() has provided the sound
                if (sound != null) {
                    // The nested call runs at most once, because sound is now non-null and takes
                    // the play branch.
                    update();
                }
            }
        }
    }

}
