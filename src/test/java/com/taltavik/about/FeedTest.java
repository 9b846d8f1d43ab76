/*
 * Robolectric tests of the kitchen: each starts a new game at home, acts through GameDriver taps,
 * drags and frames, and checks static state on DogCareScreen, DogMouthScreen's animator,
 * LayerManager.layers and Storage. inKitchen enters the kitchen by tapping 310,590, the same point
 * that is the refresh button once inside. LayerManager.layers holds three entries on entering,
 * drops to two when a food is fed, and refresh brings it back to three. Feeding stores
 * LastFeedingTime, after which the kitchen button's bubble no longer blinks.
 */
package com.taltavik.about;

import android.content.Context;
import android.net.ConnectivityManager;

import com.taltavik.engine.LayerManager;
import com.taltavik.platform.GameDriver;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G3: the kitchen, feeding the dog, new foods, and the way back home. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Shared setup that fails at once unless the tap left the game in the kitchen with three
     * layers, so every caller starts from that known count.
     */
    static GameDriver inKitchen() {
        GameDriver game = GameDriver.atHome();
        game.tap(310, 590);
        assertEquals(EventCodes.STATE_KITCHEN, DogCareScreen.state);
        assertEquals(3, LayerManager.layers.size());
        return game;
    }

    @Test
    public void draggingAFoodOntoTheMouthFeedsTheDog() {
        GameDriver game = GameDriver.atHome();
        // Clears the active network through the Robolectric shadow, so the feeding runs with no
        // connection.
        shadowOf((ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A new game has no feeding time stored, which is the case where the bubble is expected to
        // blink.
        assertNull(Storage.read("LastFeedingTime"));
        // Before any feeding, the bubble must both show and hide within the sampled frames.
        assertTrue(bubbleBlinks(game));
        game.tap(310, 590);
        assertEquals(EventCodes.STATE_KITCHEN, DogCareScreen.state);
        // Taken before the feed, so the time stored during it must be at least this value.
        long before = System.currentTimeMillis();

        // Drags the first food from 72,415 onto the dog's mouth at 180,300 in five move steps.
        game.drag(72, 415, 180, 300);
        // Each wait starts only after the previous one held, so the animator must pass chewing,
        // swallowing and standing in that order, with three seconds for each.
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_CHEWING, 3000);  // chewing
        assertTrue(GameDriver.played(EventCodes.SOUND_CHEWING));
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_SWALLOW, 3000);  // swallowing
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_STAND, 3000);
        // One layer fewer than on entering: the fed food is gone.
        assertEquals(2, LayerManager.layers.size());
        assertTrue(Long.parseLong(Storage.read("LastFeedingTime")) >= before);
        // 40,590 is the kitchen's reverse button, which returns home; the 40 frames, at least 640
        // ms of 16 ms sleeps, let home settle before the bubble is sampled again.
        game.tap(40, 590);
        game.frames(40);
        // Once fed, the bubble must not both show and hide in the sampled frames.
        assertTrue(!bubbleBlinks(game));
    }

    // the kitchen button's bubble blinks while the dog has not been fed for two hours
    static boolean bubbleBlinks(GameDriver game) {
        // Samples showBubble once per frame for 90 frames, at least 1.44 s of sleeps; a blink
        // needs both values seen, so a bubble that stays on or stays off both give false.
        boolean seenOn = false, seenOff = false;
        for (int i = 0; i < 90; i++) {
            game.frames(1);
            seenOn |= DogCareScreen.instance.showBubble;
            seenOff |= !DogCareScreen.instance.showBubble;
        }
        return seenOn && seenOff;
    }

    @Test
    public void aFoodDroppedElsewhereGoesBack() {
        GameDriver game = inKitchen();
        // Drops the food at 60,580, away from the mouth, then draws five frames.
        game.drag(72, 415, 60, 580);
        game.frames(5);
        // Still three layers and a standing dog: a food dropped elsewhere is not eaten.
        assertEquals(3, LayerManager.layers.size());
        assertEquals(EventCodes.ANIM_STAND, DogMouthScreen.instance.animator.currentSet);
    }

    @Test
    public void refreshBringsNewFoodsAndReverseOrBackReturnHome() {
        GameDriver game = inKitchen();
        // Feeds the food at 295,422 so the count is two before refresh restores three.
        game.drag(295, 422, 180, 300);
        game.frames(5);
        assertEquals(2, LayerManager.layers.size());
        game.tap(310, 590);                    // refresh
        assertEquals(3, LayerManager.layers.size());

        // Two ways home are checked: the reverse button, then re-entering the kitchen and pressing
        // Android back.
        game.tap(40, 590);                     // reverse
        assertEquals(EventCodes.STATE_HOME, DogCareScreen.state);
        game.tap(310, 590);
        game.back();
        assertEquals(EventCodes.STATE_HOME, DogCareScreen.state);
    }

    @Test
    public void idleInTheKitchenTheDogPointsAtItsMouth() {
        GameDriver game = inKitchen();
        // With no input, the idle cycle may take up to twelve seconds to start; then hand up, the
        // pointing loop and hand down must follow in that order.
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_HAND_UP, 12000);
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_POINTING_LOOP, 3000);
        game.framesUntil(() -> DogMouthScreen.instance.animator.currentSet == EventCodes.ANIM_HAND_DOWN, 3000);
    }
}
