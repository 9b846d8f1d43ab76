/*
 * Tests of the dialog helpers, each starting a GameDriver first. A three-button dialog is
 * requested from a background thread, and clicking its buttons runs the chosen action and reports
 * the button to the callback. Text typed into InputDialog reaches its listener shortened or as
 * null. ProgressDialogHandler shows its dialog and hides the same instance. Frames are run after
 * posting and after clicks so dialogs exist and handlers have run before assertions.
 */
package com.taltavik.riextensions.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.taltavik.platform.GameDriver;
import com.taltavik.riextensions.dialogs.InputDialog;
import com.taltavik.riextensions.ui.dialog.DialogBoxManager;
import com.taltavik.riextensions.ui.dialog.DialogCallback;
import com.taltavik.riextensions.ui.dialog.impl.ProgressDialogHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R6: dialogs with buttons and actions, text input, the progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void aDialogFromABackgroundThreadRunsTheChosenActionAndTellsTheCallback() throws Exception {
        GameDriver game = new GameDriver();
        List<String> calls = new ArrayList<String>();
        // Button B has no action, yet the callback is still expected to fire for it.
        Runnable[] actions = {() -> calls.add("first"), null, () -> calls.add("third")};
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onDialogResult(int dialogId, int buttonIndex, Runnable[] given) {
                // given == actions compares identity: the callback must receive the very array
                // passed to showDialog.
                calls.add(dialogId + ":" + buttonIndex + (given == actions ? " with actions" : ""));
            }
        };
        Thread thread = new Thread(() -> DialogBoxManager.showDialog(7, "Title", "Pick one", new String[]{"A", "B", "C"}, actions, callback));
        thread.start();
        // Joining and then running a frame lets whatever showDialog posted run before the dialog
        // is looked up.
        thread.join();
        game.frame();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pick one", shadowOf(dialog).getMessage().toString());
        // Buttons follow A, B, C as positive, negative, neutral, so B is index 1 and C is index 2.
        assertEquals("B", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        game.frame();
        // The click dismissed the dialog, so it is shown again before the second click.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.frame();
        // Neutral ran actions[2] and then reported index 2; negative had no action and only
        // reported index 1.
        assertEquals(List.of("third", "7:2 with actions", "7:1 with actions"), calls);
    }

    @Test
    public void typedTextReachesTheListenerAndBlankTextArrivesAsNull() {
        GameDriver game = new GameDriver();
        List<String> received = new ArrayList<String>();
        InputDialog.setListener(new InputDialog.InputDialogListener() {
            public void runActions(int requestCode, int actionFlag, Runnable[] actions) {
            }

            public void onInputEntered(int requestCode, String text) {
                received.add(requestCode + "=" + text);
            }
        });
        // The second entry is only spaces and is expected to arrive as null.
        for (String typed : new String[]{"Rex the great dog", "   "}) {
            InputDialog.showInputDialog(5, "Name?");
            game.frame();
            AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(input).getView()).setText(typed);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            game.frame();
        }
        // Rex the great dog has 17 characters, and only the first 15 arrive.
        assertEquals(List.of("5=Rex the great d", "5=null"), received);   // at most 15 characters
    }

    @Test
    public void theProgressDialogShowsItsMessageUntilHidden() {
        new GameDriver();
        ProgressDialogHandler progress = new ProgressDialogHandler(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Syncing Game");
        progress.setVisible(true);
        // The latest dialog is taken to be the one setVisible(true) showed, and setVisible(false)
        // must hide that same instance.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(shown instanceof ProgressDialog);
        progress.setVisible(false);
        assertFalse(shown.isShowing());
    }
}
