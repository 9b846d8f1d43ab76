/*
 * Robolectric tests of the launch and of FileLoader. The first starts the game without waiting,
 * checks the splash screen and the microphone permission request, then times the switch to the
 * dog-care screen and waits for loading to end with the dog standing at home. The second replaces
 * Gdx.files with a proxy returning a FileHandle whose stream is held in memory and records being
 * closed, then checks that readFileAsString returns the text whole and closes the stream.
 */
package com.taltavik.platform;

import android.Manifest;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.about.DogCareScreen;
import com.taltavik.about.DogMouthScreen;
import com.taltavik.about.EventCodes;
import com.taltavik.about.SplashScreen;
import com.taltavik.engine.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startShowsTheSplashThenTheDogStandingAtHome() {
        // The plain constructor, not atHome, so the splash is still showing.
        GameDriver game = new GameDriver();
        assertTrue(GameManager.currentCanvas instanceof SplashScreen);
        // The first permission the launcher asks for is the microphone.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game.activity).getLastRequestedPermission().requestedPermissions[0]);
        long start = System.currentTimeMillis();

        game.framesUntil(() -> GameManager.currentCanvas instanceof DogCareScreen, 10000);
        // At least 2900 ms pass between the splash check and the switch to the dog-care screen.
        assertTrue(System.currentTimeMillis() - start >= 2900);
        // The canvas switches before loading ends, so initialization and the end of the loading
        // thread are waited for separately.
        game.framesUntil(() -> DogCareScreen.initialized && !GameApp.instance.updateThreadRunning, 10000);

        assertEquals(EventCodes.STATE_HOME, DogCareScreen.state);
        assertEquals(EventCodes.ANIM_STAND, DogMouthScreen.instance.animator.currentSet);
    }

    @Test
    public void aSpritesFileIsReadWholeAndClosed() throws Exception {
        // Each é is two bytes in UTF-8, so the name alone is 1400 bytes, long enough that some
        // characters are split across reading chunks.
        String text = "<spr name=\"" + "\u00e9".repeat(700) + "\"/>";   // two bytes each, across the reading chunks
        // A one-element array so the anonymous stream can set it.
        boolean[] closed = {false};
        FileHandle file = new FileHandle("font.sprites") {
            @Override
            public InputStream read() {
                return new ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                };
            }
        };
        // Kept so the finally block can put the real Files back.
        Files files = Gdx.files;
        // Every method of the proxy returns the same file handle, whatever path is asked for.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class}, (p, m, a) -> file);
        try {
            assertEquals(text, FileLoader.readFileAsString("font.sprites"));
            assertTrue(closed[0]);
        } finally {
            // Restored even when an assertion fails, since Gdx.files is static.
            Gdx.files = files;
        }
    }
}
