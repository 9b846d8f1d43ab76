/*
 * Robolectric tests of MessageDialog shown through PlatformService as child 0 of the current
 * canvas. The first opens a dialog over the kitchen and checks that a press outside its button
 * does nothing, while its button both removes it and reaches the kitchen, which returns home. The
 * second stacks two dialogs and checks that one press is handled by every open dialog, with the
 * pointer-pressed guard flag off and then on.
 */
package com.taltavik.about;

import com.taltavik.engine.GameManager;
import com.taltavik.engine.MessageDialog;
import com.taltavik.platform.GameDriver;
import com.taltavik.platform.PlatformService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G9: a message dialog over the screen; its button closes it and reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void itsButtonClosesItAndReachesTheScreensOnUserSelection() {
        GameDriver game = GameDriver.atHome();
        game.tap(310, 590);                            // the kitchen
        PlatformService.showMessage("Hello", "There");
        assertTrue(GameManager.currentCanvas.children.get(0) instanceof MessageDialog);
        game.frames(3);
        // A press outside the button leaves both the dialog and the kitchen as they were.
        game.tap(180, 600);                            // outside its button: nothing
        assertEquals(1, GameManager.currentCanvas.children.size());
        assertEquals(EventCodes.STATE_KITCHEN, DogCareScreen.state);
        game.tap(180, 377);                            // its Ok button
        // The one press removed the dialog and also reached the kitchen underneath, which went
        // home.
        assertEquals(0, GameManager.currentCanvas.children.size());
        assertEquals(EventCodes.STATE_HOME, DogCareScreen.state);
    }

    @Test
    public void aPressReachesEveryOpenDialog() {
        GameDriver game = GameDriver.atHome();
        // Runs the same sequence with the pointer-pressed guard flag off, then on, so the result
        // must not depend on it.
        for (boolean guarded : new boolean[]{false, true}) {
            GameManager.guardFlags[GameManager.pointerPressedIndex] = guarded;
            PlatformService.showDialog(445, "First", "One", new String[]{"Ok"});
            PlatformService.showDialog(445, "Second", "Two", new String[]{"Yes", "No"});
            game.frames(2);
            // The point hits the first dialog's Ok while falling between the second dialog's Yes
            // and No, so only the first closes.
            game.tap(180, 377);                        // between Yes and No, on the first one's Ok
            assertEquals(1, GameManager.currentCanvas.children.size());
            assertEquals("Second", ((MessageDialog) GameManager.currentCanvas.children.get(0)).title);
            // Yes closes the second dialog, leaving the canvas with no children for the next pass.
            game.tap(100, 377);                        // Yes
            assertEquals(0, GameManager.currentCanvas.children.size());
        }
        // The flag is static, so it is set back off once the loop ends.
        GameManager.guardFlags[GameManager.pointerPressedIndex] = false;
    }
}
