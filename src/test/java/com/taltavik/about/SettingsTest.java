/*
 * Robolectric tests of the settings screen, ListenTimeScreen, and the screens it opens. inSettings
 * taps the settings button from home; enterListenTime taps the stopwatch, fills in the Android
 * AlertDialog prompt through its Robolectric shadow and presses its positive button. A valid value
 * is stored as text under dogListenTime and read back by DogCareScreen in milliseconds, while
 * values outside 5 to 10 or not a number show a MessageDialog and store nothing. The how-to-play
 * slides and the credits are each checked for returning to the settings.
 */
package com.taltavik.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.taltavik.engine.GameManager;
import com.taltavik.engine.MessageDialog;
import com.taltavik.platform.GameDriver;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G5, G6, G7: the settings, the listen time, how to play and the credits. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static GameDriver inSettings() {
        GameDriver game = GameDriver.atHome();
        game.tap(186, 590);
        assertTrue(GameManager.currentCanvas instanceof ListenTimeScreen);
        return game;
    }

    /** Taps the stopwatch and answers the listen-time prompt. */
    static void enterListenTime(GameDriver game, String text) {
        game.tap(320, 50);
        game.frames(2);
        // The prompt is a native Android dialog rather than a MessageDialog child, so it is found
        // through Robolectric's record of the latest alert dialog.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The title confirms that the stopwatch opened the listen-time prompt and not another
        // dialog.
        assertEquals("Listen Time (5-10 sec):", shadowOf(prompt).getTitle().toString());
        ((EditText) shadowOf(prompt).getView()).setText(text);
        // Pressing the positive button submits the text; the two frames after it let the game
        // handle the answer.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.frames(2);
    }

    @Test
    public void theListenTimeIsSavedAndUsedByTheDog() {
        GameDriver game = inSettings();
        enterListenTime(game, "7");
        // Stored as the typed text, in seconds.
        assertEquals("7", Storage.read("dogListenTime"));
        // A valid value opens no error dialog.
        assertEquals(0, GameManager.currentCanvas.children.size());
        game.back();
        assertTrue(GameManager.currentCanvas instanceof DogCareScreen);
        // The stored 7 seconds is read as 7 × 1000 = 7000 ms.
        assertEquals(7000, DogCareScreen.listenTimeMs);
    }

    @Test
    public void aListenTimeOutside5To10ShowsTheError() {
        GameDriver game = inSettings();
        // 4 is below the range, 11 is above it and ten is not a number; each must give the same
        // error.
        for (String wrong : new String[]{"4", "11", "ten"}) {
            enterListenTime(game, wrong);
            MessageDialog error = (MessageDialog) GameManager.currentCanvas.children.get(0);
            assertEquals("Please enter Valid Value between 5 to 10 seconds", error.message);
            // Key 66 is Android's Enter key.
            game.key(66);    // its button closes it
            assertEquals(0, GameManager.currentCanvas.children.size());
        }
        // None of the three wrong values reached storage.
        assertNull(Storage.read("dogListenTime"));
    }

    @Test
    public void howToPlaySlidesByButtonsAndSwipesAndLeavesPastEitherEnd() {
        GameDriver game = inSettings();
        game.tap(180, 150);
        MealSequenceScreen slides = (MealSequenceScreen) GameManager.currentCanvas;
        // Slides are numbered from 1.
        assertEquals(1, slides.currentIndex);
        game.tap(330, 600);                  // forward
        // Forty frames, at least 640 ms of sleeps, let each slide change finish before the index
        // is read.
        game.frames(40);
        assertEquals(2, slides.currentIndex);
        // A drag from x 300 to x 100 is a leftward swipe and moves forward one slide.
        game.drag(300, 300, 100, 300);       // swipe left: next
        game.frames(40);
        assertEquals(3, slides.currentIndex);
        game.drag(100, 300, 300, 300);       // swipe right: previous
        game.frames(40);
        assertEquals(2, slides.currentIndex);
        // From slide 2 this tap reaches slide 3, the last one, so the next forward tap leaves the
        // slides.
        game.tap(330, 600);
        game.frames(40);
        game.tap(330, 600);                  // past the last slide
        assertTrue(GameManager.currentCanvas instanceof ListenTimeScreen);

        game.tap(180, 150);
        // On the first slide, the button at 20,600 leaves straight to the settings.
        game.tap(20, 600);                   // back before the first slide
        assertTrue(GameManager.currentCanvas instanceof ListenTimeScreen);
    }

    @Test
    public void creditsShowAndReturnToTheSettings() {
        GameDriver game = inSettings();
        game.tap(180, 400);
        assertTrue(GameManager.currentCanvas instanceof AboutScreen);
        game.frames(3);
        // The on-screen button at 40,590 and Android back both close the credits to the settings,
        // and a second back leaves the settings for the dog-care screen.
        game.tap(40, 590);
        assertTrue(GameManager.currentCanvas instanceof ListenTimeScreen);
        game.tap(180, 400);
        game.back();
        assertTrue(GameManager.currentCanvas instanceof ListenTimeScreen);
        game.back();
        assertTrue(GameManager.currentCanvas instanceof DogCareScreen);
    }
}
