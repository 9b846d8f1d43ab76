package com.taltavik.platform;

import android.Manifest;

import com.taltavik.about.DogCareScreen;
import com.taltavik.about.DogMouthScreen;
import com.taltavik.about.EventCodes;
import com.taltavik.about.SplashScreen;
import com.taltavik.engine.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startShowsTheSplashThenTheDogStandingAtHome() {
        GameDriver game = new GameDriver();
        assertTrue(GameManager.currentCanvas instanceof SplashScreen);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game.activity).getLastRequestedPermission().requestedPermissions[0]);
        long start = System.currentTimeMillis();

        game.framesUntil(() -> GameManager.currentCanvas instanceof DogCareScreen, 10000);
        assertTrue(System.currentTimeMillis() - start >= 2900);
        game.framesUntil(() -> DogCareScreen.initialized && !GameApp.instance.updateThreadRunning, 10000);

        assertEquals(EventCodes.TERTIARY_FIRST, DogCareScreen.state);
        assertEquals(EventCodes.INDEX_0, DogMouthScreen.instance.animator.currentSet);
    }
}
