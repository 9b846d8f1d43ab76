/*
 * Tests of cloud sync that seed a shared SavedGames object with snapshot bodies and conflicts,
 * start the game through GameDriver and answer its dialogs and activity results. Each snapshot
 * body is a JSON object of string values plus a timestamp. The tests check what reaches local
 * Storage after start, what a pause and stop commit back, which side of a conflict wins, and how
 * switching profiles, naming a new profile and a missing sign-in behave. Helpers wait for the
 * fetched timestamp to be stored, wait for a dialog by its exact message, and press a button
 * followed by one frame. CLOUD is static, so it is emptied before each test.
 */
package com.taltavik.riextensions.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.SavedGames;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.taltavik.platform.GameDriver;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloudsync.google.GooglePlayStorage;
import com.taltavik.riextensions.playservices.PlayGamesService;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R4: cloud sync through the Play Games stand-in: fetch at start, commit, conflicts, profiles. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Games.Snapshots is cast to SavedGames so the tests can read and write its saved, conflicts
     * and descriptions maps directly.
     */
    static final SavedGames CLOUD = (SavedGames) Games.Snapshots;

    @Before
    public void emptyCloud() {
        CLOUD.saved.clear();
        CLOUD.conflicts.clear();
    }

    /** Starts the game whose stored profile is name, and waits until the launcher has stored what was fetched. */
    GameDriver startWithProfile(String name) {
        // Writes the preferred profile into the game's shared preferences before the driver
        // starts, so the launch fetches that snapshot instead of asking; commit is synchronous, so
        // the value is there when the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.taltavik.Dog_Care", 0).edit().putString("preferredSnapshot", name).commit();
        GameDriver game = new GameDriver();
        // A stored timestamp is taken as the sign that the fetched values have been written to
        // local storage.
        game.framesUntil(() -> Utility.loadString("timestamp", null) != null, 10000);
        return game;
    }

    static String cloud(String name) {
        // Throws NullPointerException when name has no saved body, since get returns null for it.
        return new String(CLOUD.saved.get(name));
    }

    static AlertDialog dialogSaying(GameDriver game, String message) {
        // Matches the newest dialog's message exactly, so older dialogs are ignored;
        // String.valueOf turns a missing message into the text null instead of throwing.
        game.framesUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(GameDriver game, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // One frame after the click lets whatever the click posted run before the caller checks
        // state.
        game.frame();
    }

    @Test
    public void theProfileIsFetchedAtStartAndLeavingTheGameCommitsEveryStoredValue() throws Exception {
        // Timestamp 100 lets the test later check that the commit wrote a larger one.
        CLOUD.saved.put("gameKVStorage", "{\"coins\":\"5\",\"timestamp\":\"100\"}".getBytes());
        GameDriver game = startWithProfile("gameKVStorage");
        assertEquals("5", Storage.read("coins"));

        game.controller.pause().stop();
        // launchCount in the cloud body shows the commit carried values written locally after
        // start, not just the fetched ones.
        game.framesUntil(() -> cloud("gameKVStorage").contains("launchCount"), 5000);
        JSONObject body = new JSONObject(cloud("gameKVStorage"));
        assertEquals("5", body.getString("coins"));
        assertEquals("1", body.getString("launchCount"));
        // The commit also stores preferredSnapshot in the body, and the snapshot description is
        // expected to be Default.
        assertEquals("gameKVStorage", body.getString("preferredSnapshot"));
        assertTrue(body.getLong("timestamp") > 100);
        assertEquals("Default", CLOUD.descriptions.get("gameKVStorage"));
    }

    @Test
    public void onAFirstLaunchTheDefaultProfileIsLoadedAfterARestart() {
        CLOUD.saved.put("gameKVStorage", "{\"dogListenTime\":\"8\",\"timestamp\":\"100\"}".getBytes());
        // No stored profile, so this is a first launch and the default snapshot is announced in a
        // dialog before loading.
        GameDriver game = new GameDriver();
        press(game, dialogSaying(game, "A Previous game profile found, we're now loading your previous game profile."), DialogInterface.BUTTON_POSITIVE);
        // appContext moving to a new activity shows the game restarted, and only then is the value
        // checked.
        game.framesUntil(() -> ExtensionManager.appContext != game.activity, 5000);   // restarted
        assertEquals("8", Storage.read("dogListenTime"));
    }

    @Test
    public void aConflictKeepsTheNewerVersion() {
        CLOUD.saved.put("gameKVStorage", "{\"v\":\"old\",\"timestamp\":\"100\"}".getBytes());
        // The conflict's timestamp 200 beats the saved 100, so v becomes new locally and is
        // written back to the cloud.
        CLOUD.conflicts.put("gameKVStorage", "{\"v\":\"new\",\"timestamp\":\"200\"}".getBytes());
        startWithProfile("gameKVStorage");
        assertEquals("new", Storage.read("v"));
        assertTrue(cloud("gameKVStorage").contains("new"));

        // This conflict's timestamp 50 is older than the saved body, so new must stay; waiting
        // until the conflict map empties makes sure the conflict was resolved first.
        CLOUD.conflicts.put("gameKVStorage", "{\"v\":\"older\",\"timestamp\":\"50\"}".getBytes());
        GameDriver game = startWithProfile("gameKVStorage");
        game.framesUntil(() -> CLOUD.conflicts.isEmpty(), 10000);
        assertTrue(cloud("gameKVStorage").contains("new"));
    }

    /** Starts with the default profile holding values, picks the profile "other" and agrees to switch. */
    GameDriver switchingToOther(String values) {
        // values is spliced in before the timestamp, so it must be empty or end with a comma, as
        // in the coins pair later.
        CLOUD.saved.put("gameKVStorage", ("{" + values + "\"timestamp\":\"100\"}").getBytes());
        CLOUD.saved.put("other", "{\"level\":\"7\",\"timestamp\":\"100\"}".getBytes());
        GameDriver game = startWithProfile("gameKVStorage");

        // Returns from the picker with request code 111 and the profile other selected in its
        // metadata extra.
        game.activityResult(111, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", new SnapshotMetadata("other")));
        press(game, dialogSaying(game, "Do you want to switch profile?"), DialogInterface.BUTTON_POSITIVE);
        return game;
    }

    @Test
    public void choosingAnotherProfileSwitchesToItAfterTheDialogs() {
        GameDriver game = switchingToOther("");
        // Second confirmation; the switch and restart follow only after it.
        press(game, dialogSaying(game, "Game will restart to restore profile."), DialogInterface.BUTTON_POSITIVE);
        game.framesUntil(() -> ExtensionManager.appContext != game.activity, 5000);   // restarted
        assertEquals("other", Utility.loadString("preferredSnapshot", null));
        assertEquals("7", Storage.read("level"));
    }

    @Test
    public void aSwitchWhoseCommitFailsKeepsTheProfileAndItsValues() {
        GameDriver game = switchingToOther("\"coins\":\"5\",");
        // Disconnecting before the confirmation makes the commit fail, and the switch is expected
        // to be abandoned, leaving values, the preferred profile and the activity unchanged.
        PlayGamesService.getClient().disconnect();    // offline: nothing can be committed
        press(game, dialogSaying(game, "Game will restart to restore profile."), DialogInterface.BUTTON_POSITIVE);
        // Sixty frames give a restart time to happen before asserting that none did.
        game.frames(60);
        assertEquals("5", Storage.read("coins"));
        assertEquals("gameKVStorage", Utility.loadString("preferredSnapshot", null));
        assertSame(game.activity, ExtensionManager.appContext);
    }

    @Test
    public void withoutSignInTheCloudIsGivenUp() throws Exception {
        // signedIn is static, so the finally block restores it and reports a sign-in result for
        // later tests.
        GoogleApiClient.signedIn = false;
        GameDriver game = new GameDriver();
        try {
            game.framesUntil(() -> PlayGamesService.getLoginStatus() == 2, 5000);
            // initialize runs on another thread and is expected to return false within 5 s rather
            // than wait for a sign-in.
            CompletableFuture<Boolean> initialized = CompletableFuture.supplyAsync(() -> new GooglePlayStorage().initialize());
            assertFalse(initialized.get(5, TimeUnit.SECONDS));
        } finally {
            GoogleApiClient.signedIn = true;
            // Request code 9001 with RESULT_OK is the sign-in result, which reconnects now that
            // signedIn is true.
            game.activityResult(9001, Activity.RESULT_OK, new Intent());   // signed in again
            game.frame();
        }
    }

    static void enterName(GameDriver game, String name) {
        // Waits for the name prompt, types name into its EditText and confirms.
        game.framesUntil(() -> "Enter a Profile Name.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(name);
        press(game, input, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aNewProfileNeedsAPlainNameNotTakenYet() {
        CLOUD.saved.put("gameKVStorage", "{\"timestamp\":\"100\"}".getBytes());
        CLOUD.saved.put("other", "{\"timestamp\":\"100\"}".getBytes());
        GameDriver game = startWithProfile("gameKVStorage");

        // SNAPSHOT_NEW set to true is the picker's request for a new profile, which opens the name
        // prompt.
        game.activityResult(111, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        // A space, an underscore and an at sign are each rejected; every rejection is dismissed
        // before the prompt comes back.
        for (String bad : new String[]{"my name", "a_b", "x@y"}) {
            enterName(game, bad);
            press(game, dialogSaying(game, "Profile Names Must not contain special characters and spaces, Please choose a different Profile name."), DialogInterface.BUTTON_POSITIVE);
        }
        // other is already in CLOUD, so the name is rejected as taken.
        enterName(game, "other");
        press(game, dialogSaying(game, "Profile with name other Already exists, Please choose a different Profile name."), DialogInterface.BUTTON_POSITIVE);
        enterName(game, "fresh");
        // Declining the restart is expected to keep the old preferred profile.
        press(game, dialogSaying(game, "Game will restart to switch Profile, You can change your profile anytime from the main menu"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("gameKVStorage", Utility.loadString("preferredSnapshot", null));
    }

    @Test
    public void onAFirstLaunchTheSavedProfilesAreOffered() {
        // Two saved profiles and no default one, so on a first launch the player is asked to pick.
        CLOUD.saved.put("anna", "{\"timestamp\":\"100\"}".getBytes());
        CLOUD.saved.put("bob", "{\"timestamp\":\"100\"}".getBytes());
        GameDriver game = new GameDriver();
        press(game, dialogSaying(game, "Previous game data found. Select Your Save to load"), DialogInterface.BUTTON_POSITIVE);
        // The launcher also starts a request with code 1, so the wait skips it until a different
        // request appears.
        game.framesUntil(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null
                && shadowOf(game.activity).peekNextStartedActivityForResult().requestCode != 1, 5000);   // not the microphone's request
        ShadowActivity.IntentForResult picker = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(111, picker.requestCode);
        assertEquals("Saved Game Profiles", picker.intent.getStringExtra("title"));
    }
}
