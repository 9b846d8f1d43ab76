/*
 * Robolectric tests that tap parts of the dog at home and check which animation set
 * DogMouthScreen's animator switches to and which sound SoundManager reports as playing.
 * tapAndExpect is the shared step, also used by TalkTest: it waits for the standing set, taps,
 * checks the new set at once and then waits for the sound. Three face punches in a row end in a
 * fall, and the test times the gaps between frames while the dog lies down.
 */
package com.taltavik.about;

import com.taltavik.engine.AnimationPlayer;
import com.taltavik.platform.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G2: taps on the dog at home play its reactions and their sounds. */
@RunWith(RobolectricTestRunner.class)
public class HomePlayTest {

    static AnimationPlayer dog() {
        return DogMouthScreen.instance.animator;
    }

    static void tapAndExpect(GameDriver game, int x, int y, int set, Object sound) {
        // Waiting for standing first makes each tap land on an idle dog rather than on the
        // previous reaction.
        game.framesUntil(() -> dog().currentSet == EventCodes.ANIM_STAND, 5000);
        game.tap(x, y);
        // Checked straight after the tap, because tap has already drawn a frame after both the
        // press and the release.
        assertEquals(set, dog().currentSet);
        // A null sound skips the wait, for reactions whose sound is not checked here.
        if (sound != null)
            game.framesUntil(() -> GameDriver.played(sound), 2000);
    }

    @Test
    public void tapsOnTheDogPlayItsReactionsWithSounds() {
        GameDriver game = GameDriver.atHome();
        tapAndExpect(game, 127, 377, EventCodes.ANIM_HAND_ATTACK, EventCodes.SOUND_ANGRY);    // hand: angry
        tapAndExpect(game, 175, 380, EventCodes.ANIM_STOMACH_PUNCH, EventCodes.SOUND_FOOT_HURT);  // stomach punch
        tapAndExpect(game, 120, 500, EventCodes.ANIM_FOOT_HURT, EventCodes.SOUND_FOOT_HURT);   // foot: kick
        tapAndExpect(game, 180, 270, EventCodes.ANIM_FACE_PUNCH, EventCodes.SOUND_FACE_PUNCH);     // face punch
        game.framesUntil(() -> dog().currentSet == EventCodes.ANIM_STAND, 5000);
    }

    @Test
    public void afterFacePunchesTheDogFallsAndGetsUp() {
        GameDriver game = GameDriver.atHome();
        tapAndExpect(game, 180, 270, EventCodes.ANIM_FACE_PUNCH, null);
        tapAndExpect(game, 180, 270, EventCodes.ANIM_FACE_PUNCH, null);
        tapAndExpect(game, 180, 270, EventCodes.ANIM_PUNCH_FALL, null);
        // interactionCount has counted the punches that led to the fall; it is checked to be back
        // at zero once the dog gets up.
        assertTrue(DogCareScreen.interactionCount >= 3);
        game.framesUntil(() -> GameDriver.played(EventCodes.SOUND_BEFORE_FALLING), 3000);     // before falling
        game.framesUntil(() -> GameDriver.played(EventCodes.SOUND_BODY_FALLS), 3000);   // body falls
        // Index 0 holds the time of the last check and index 1 the longest gap seen between two
        // checks; an array because the lambda can only capture effectively final variables.
        long[] lastAndLongest = {System.currentTimeMillis(), 0};
        game.framesUntil(() -> {
            long now = System.currentTimeMillis();
            // Each check runs once per drawn frame, so the longest gap is the longest pause
            // between frames.
            lastAndLongest[1] = Math.max(lastAndLongest[1], now - lastAndLongest[0]);
            lastAndLongest[0] = now;
            return dog().currentSet == EventCodes.ANIM_GET_UP;                         // get up
        }, 5000);
        assertTrue(lastAndLongest[1] < 1000);                                      // the game goes on while it lies
        assertEquals(0, DogCareScreen.interactionCount);
        game.framesUntil(() -> dog().currentSet == EventCodes.ANIM_STAND, 5000);
    }
}
