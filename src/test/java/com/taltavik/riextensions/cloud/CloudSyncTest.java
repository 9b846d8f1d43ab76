package com.taltavik.riextensions.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.SavedGames;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.taltavik.platform.GameDriver;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R4: cloud sync through the Play Games stand-in: fetch at start, commit, conflicts, profiles. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    static final SavedGames CLOUD = (SavedGames) Games.Snapshots;
    final List<String> events = new CopyOnWriteArrayList<String>();
    volatile Map<String, String> synced;   // what the game reads when the data arrives

    @Before
    public void emptyCloud() {
        CLOUD.saved.clear();
        CLOUD.conflicts.clear();
        CloudSyncManager.setListener(new CloudSyncListener() {
            public void onInitialized(boolean result) {
                events.add("initialized " + result);
            }

            public void onDataFetched(boolean result) {
                synced = CloudSyncManager.getSyncedData();
                events.add("fetched " + result);
            }

            public void onDataCommitted(boolean result) {
                events.add("committed " + result);
            }
        });
    }

    /** Starts the game whose stored profile is name, and waits until it is fetched. */
    GameDriver startWithProfile(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.taltavik.Dog_Care", 0).edit().putString("preferredSnapshot", name).commit();
        GameDriver game = new GameDriver();
        game.framesUntil(() -> events.contains("fetched true"), 10000);
        return game;
    }

    static AlertDialog dialogSaying(GameDriver game, String message) {
        game.framesUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(GameDriver game, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        game.frame();
    }

    @Test
    public void theProfileIsFetchedAtStartAndCommitUploadsEveryStoredValue() throws Exception {
        CLOUD.saved.put("gameKVStorage", "{\"coins\":\"5\",\"timestamp\":\"100\"}".getBytes());
        GameDriver game = startWithProfile("gameKVStorage");
        assertEquals("initialized true", events.get(0));
        assertEquals("5", synced.get("coins"));

        CloudSyncManager.commitGame();
        game.framesUntil(() -> events.contains("committed true"), 5000);
        JSONObject body = new JSONObject(new String(CLOUD.saved.get("gameKVStorage")));
        assertEquals("1", body.getString("launchCount"));
        assertEquals("gameKVStorage", body.getString("preferredSnapshot"));
        assertTrue(body.getLong("timestamp") > 100);
        assertEquals("Default", CLOUD.descriptions.get("gameKVStorage"));
    }

    @Test
    public void aConflictKeepsTheNewerVersion() {
        CLOUD.saved.put("gameKVStorage", "{\"v\":\"old\",\"timestamp\":\"100\"}".getBytes());
        CLOUD.conflicts.put("gameKVStorage", "{\"v\":\"new\",\"timestamp\":\"200\"}".getBytes());
        startWithProfile("gameKVStorage");
        assertEquals("new", synced.get("v"));
        assertTrue(new String(CLOUD.saved.get("gameKVStorage")).contains("new"));

        events.clear();
        CLOUD.conflicts.put("gameKVStorage", "{\"v\":\"older\",\"timestamp\":\"50\"}".getBytes());
        startWithProfile("gameKVStorage");
        assertTrue(new String(CLOUD.saved.get("gameKVStorage")).contains("new"));
        assertTrue(CLOUD.conflicts.isEmpty());
    }

    @Test
    public void choosingAnotherProfileSwitchesToItAfterTheDialogs() {
        CLOUD.saved.put("gameKVStorage", "{\"timestamp\":\"100\"}".getBytes());
        CLOUD.saved.put("other", "{\"level\":\"7\",\"timestamp\":\"100\"}".getBytes());
        GameDriver game = startWithProfile("gameKVStorage");
        events.clear();

        game.activityResult(111, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", new SnapshotMetadata("other")));
        press(game, dialogSaying(game, "Do you want to switch profile?"), DialogInterface.BUTTON_POSITIVE);
        press(game, dialogSaying(game, "Game will restart to restore profile."), DialogInterface.BUTTON_POSITIVE);
        game.framesUntil(() -> events.contains("fetched true"), 5000);
        assertEquals("7", synced.get("level"));
        game.framesUntil(() -> ExtensionManager.appContext != game.activity, 5000);   // restarted
        assertEquals("other", Utility.loadString("preferredSnapshot", null));
        assertNotSame(game.activity, ExtensionManager.appContext);
    }

    static void enterName(GameDriver game, String name) {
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

        game.activityResult(111, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        for (String bad : new String[]{"my name", "a_b", "x@y"}) {
            enterName(game, bad);
            press(game, dialogSaying(game, "Profile Names Must not contain special characters and spaces, Please choose a different Profile name."), DialogInterface.BUTTON_POSITIVE);
        }
        enterName(game, "other");
        press(game, dialogSaying(game, "Profile with name other Already exists, Please choose a different Profile name."), DialogInterface.BUTTON_POSITIVE);
        enterName(game, "fresh");
        press(game, dialogSaying(game, "Game will restart to switch Profile, You can change your profile anytime from the main menu"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("gameKVStorage", Utility.loadString("preferredSnapshot", null));
    }

    @Test
    public void onAFirstLaunchTheSavedProfilesAreOffered() {
        CLOUD.saved.put("anna", "{\"timestamp\":\"100\"}".getBytes());
        CLOUD.saved.put("bob", "{\"timestamp\":\"100\"}".getBytes());
        GameDriver game = new GameDriver();
        press(game, dialogSaying(game, "Previous game data found. Select Your Save to load"), DialogInterface.BUTTON_POSITIVE);
        game.framesUntil(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult picker = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(111, picker.requestCode);
        assertEquals("Saved Game Profiles", picker.intent.getStringExtra("title"));
    }
}
