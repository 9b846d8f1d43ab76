/*
 * Checks the reward dialog texts, the gold and fun-points button dialogs and the OBB
 * expansion-file screens against a plain Robolectric activity. An item list has six slots in a
 * fixed order: a title, two amount lines, a note and two button labels. A left-out slot is null,
 * and a type with no dialog gives an empty list. Views are found by their text through
 * Views.withText over the content frame, and every button click is recorded by name in clicks, so
 * the order of calls can be compared. The @After method restores the currency flags and the
 * English default locale that tests change.
 */
package com.tornelor.fast.dialog;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tornelor.fast.activities.ObbDlActivity;
import com.tornelor.fast.utils.LocalizedStrings;
import com.tornelor.fast.utils.StaticHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F7: the reward texts, the gold and fun-points dialogs, and the OBB dialog. */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {
    Activity host;
    final List<String> clicks = new ArrayList<String>();

    @Before
    public void host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StaticHelper.setup(host);
    }

    @After
    public void defaults() {
        StaticHelper.APP = StaticHelper.FUNPOINTS = StaticHelper.GOLD = false;
        Locale.setDefault(Locale.ENGLISH);
    }

    View.OnClickListener click(String name) {
        // Each listener appends its name, so the list shows which buttons fired and in what order.
        return v -> clicks.add(name);
    }

    View content() {
        return host.findViewById(android.R.id.content);
    }

    @Test
    public void rewardTextsFollowTheTypeTheCurrencyAndTheCount() {
        RewardDialog texts = new RewardDialog();
        // Arrays.asList is used wherever a slot is null, because List.of rejects null elements; an
        // alert has one button and no amount lines.
        assertEquals(Arrays.asList("Oops", "Something went wrong. Please try again.", null, null, "OK", null),
                texts.buildItems(host, LocalizedStrings.TYPE_ALERT, 0, 0, null));
        assertEquals(List.of(), texts.buildItems(host, LocalizedStrings.TYPE_LIVES_OFFER, 3, 0, null));   // no currency: no offer
        StaticHelper.APP = true;
        // APP alone gives points wording, with the count 3 in the second line.
        assertEquals(List.of("Lives", "3 lives", "10 points every day", "Points never expire.", "ACCEPT", "NO THANKS"),
                texts.buildItems(host, LocalizedStrings.TYPE_LIVES_OFFER, 3, 0, null));
        StaticHelper.GOLD = true;
        // GOLD switches the wording to gold, and the count 1 gives the singular life.
        assertEquals(List.of("Gold lives", "1 life for gold", "10 gold every day", "Gold never expires.", "ACCEPT", "NO THANKS"),
                texts.buildItems(host, LocalizedStrings.TYPE_LIVES_OFFER, 1, 0, null));
        StaticHelper.FUNPOINTS = true;                            // fun points win over gold
        // The timer type puts the last argument, 1, into the title as minutes, in the singular.
        assertEquals(List.of("Next fun points life in\n1 minute", "2 lives for fun points", "10 fun points every day", "Fun points never expire.", "Confirm", "Cancel"),
                texts.buildItems(host, LocalizedStrings.TYPE_LIVES_TIMER, 2, 1, null));
        assertEquals(Arrays.asList("Welcome fun points", "50 fun points to start", "10 fun points every day", "Fun points never expire.", "ACCEPT", null),
                texts.buildItems(host, LocalizedStrings.TYPE_FIRST_REWARD, 0, 0, null));
        // A plain type builds no items.
        assertEquals(List.of(), texts.buildItems(host, LocalizedStrings.TYPE_PLAIN, 0, 0, null));
    }

    static ArrayList<String> items(String... texts) {
        // A mutable copy, since setupButtons takes an ArrayList.
        return new ArrayList<String>(Arrays.asList(texts));
    }

    @Test
    public void theGoldDialogHasOneOrTwoButtonsThatReachTheirListeners() {
        RewardDialog2 dialog = new RewardDialog2(host);
        // With both labels present, each button reaches its own listener.
        dialog.setupButtons(items("Title", "3 lives", "10 gold", "note", "Yes", "No"), click("left"), click("right"), false, false);
        assertNotNull(Views.withText(content(), "Title"));
        Views.withText(content(), "Yes").performClick();
        Views.withText(content(), "No").performClick();
        // A null right label leaves a single button wired to the first listener.
        dialog.setupButtons(items("Title", "3 lives", "10 gold", "note", "Ok", null), click("only"), null, false, false);
        assertNull(Views.withText(content(), "No"));
        Views.withText(content(), "Ok").performClick();
        assertEquals(List.of("left", "right", "only"), clicks);
        // Closing hides the button row rather than removing it.
        dialog.onClose();
        assertEquals(View.GONE, dialog.buttonLayout.getVisibility());
    }

    @Test
    public void theFunPointsDialogShowsTheMoreGamesBannerInRewardMode() {
        StaticHelper.MORE_GAME_DIALOG_ENABLED = true;
        PromoDialog dialog = new PromoDialog(host);
        // With MORE_GAME_DIALOG_ENABLED and the fourth argument true, the dialog puts up the
        // more-games view; rebuilding it with false takes that view away.
        dialog.setupButtons(items("Title", "3 lives", "10 fun points", "note", "Play", "Later"), click("play"), click("later"), true, true);
        assertNotNull(content().findViewById(93939393));
        Views.withText(content(), "Play").performClick();
        dialog.setupButtons(items("Title", "3 lives", "10 fun points", "note", "Play", "Later"), click("play"), click("later"), false, true);
        assertNull(content().findViewById(93939393));
        Views.withText(content(), "Later").performClick();
        assertEquals(List.of("play", "later"), clicks);
    }

    @Test
    public void theObbViewsAnswerExitAndRetry() {
        ObbDownloadDialog dialog = new ObbDownloadDialog(host);
        List<String> answers = new ArrayList<String>();
        // The views answer through the callback with the strings Exit or Retry, which answers::add
        // records.
        ViewGroup simple = (ViewGroup) dialog.createSimpleView(host, "Checking", "Leave", answers::add);
        Views.withText(simple, "Leave").performClick();
        ViewGroup detailed = (ViewGroup) dialog.createDetailedView(host, "Info", "No network", "Back", "Quit", answers::add);
        Views.withText(detailed, "Back").performClick();
        Views.withText(detailed, "Quit").performClick();
        // The simple view's only button and the detailed view's second button answer Exit; the
        // detailed first button answers Retry.
        assertEquals(List.of("Exit", "Retry", "Exit"), answers);
    }

    @Test
    public void theObbDialogAsksForPermissionsThenChecksTheExpansionFile() throws Exception {
        ActivityController<ObbDlActivity> controller = Robolectric.buildActivity(ObbDlActivity.class).setup();
        ObbDlActivity obb = controller.get();
        View root = obb.findViewById(android.R.id.content);
        // On start the screen asks for storage access before checking anything.
        assertNotNull(Views.withText(root, "Please allow access to storage to check them."));
        Views.withText(root, "Continue").performClick();
        // Continue triggers the permission request, whose list includes RECORD_AUDIO.
        String[] asked = shadowOf(obb).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        // A one-byte expansion file is written where the activity looks, so the check after the
        // grant finds it.
        try (FileOutputStream out = new FileOutputStream(obb.expansionFile())) {
            out.write(1);
        }
        try {
            // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission reads as granted.
            obb.onRequestPermissionsResult(1, asked, new int[asked.length]);   // all granted
            assertTrue(obb.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(obb).getResultCode());
        } finally {
            // The file is deleted even if an assertion fails, so no other test finds it.
            obb.expansionFile().delete();
        }
    }

    @Test
    public void inGeorgianQuitComesFirstAndQuitCloses() {
        // Under the Georgian locale the button order flips: Quit comes first and Continue second.
        Locale.setDefault(new Locale("ka"));
        ObbDlActivity obb = Robolectric.buildActivity(ObbDlActivity.class).setup().get();
        View quit = Views.withText(obb.findViewById(android.R.id.content), "Quit");
        LinearLayout buttons = (LinearLayout) quit.getParent();
        assertEquals(quit, buttons.getChildAt(0));
        assertEquals("Continue", ((android.widget.TextView) buttons.getChildAt(1)).getText().toString());
        quit.performClick();
        assertTrue(obb.isFinishing());
    }
}
