/*
 * Tests of Play Games sign-in that set the static GoogleApiClient.signedIn flag and
 * PlayerStatsStore.current, start the game and read PlayGamesService's login status. From the
 * assertions, status 1 follows a successful connection, 2 a failed one, 3 a cancelled resolution,
 * and -1 marks an attempt still waiting. Request code 9001 carries the sign-in resolution result
 * and result code 10001 signs the player out. The @After method resets both statics so later tests
 * begin signed in and without statistics.
 */
package com.taltavik.riextensions.playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.PlayerStatsStore;
import com.taltavik.platform.GameDriver;
import com.taltavik.riextensions.utilities.Storage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R5: Play Games sign-in at start, sign-out, the failure and cancel results, player statistics. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesServiceTest {

    @After
    public void signedInAgain() {
        GoogleApiClient.signedIn = true;
        PlayerStatsStore.current = null;
    }

    @Test
    public void theGameSignsInAtStartAndLoadsThePlayersStatistics() {
        // A dynamic proxy implements PlayerStats: getNumberOfSessions returns 12, other int
        // methods 0, and every other method 0.5f, which is why churnProbability reads 0.5.
        PlayerStatsStore.current = (PlayerStats) Proxy.newProxyInstance(PlayerStats.class.getClassLoader(), new Class[]{PlayerStats.class},
                (p, m, a) -> m.getName().equals("getNumberOfSessions") ? (Object) 12 : m.getReturnType() == int.class ? (Object) 0 : (Object) 0.5f);
        GameDriver game = new GameDriver();
        game.framesUntil(PlayGamesService::isConnected, 5000);
        assertEquals(1, PlayGamesService.getLoginStatus());
        // A successful connection is expected to store shouldConnectGPGS as the string true.
        assertEquals("true", Storage.read("shouldConnectGPGS"));
        assertEquals(12, PlayerStatistics.getCurrent().numberOfSessions, 0);
        assertEquals(0.5f, PlayerStatistics.getCurrent().churnProbability, 0);

        PlayGamesService.signOut();
        game.frame();
        assertFalse(PlayGamesService.isConnected());
    }

    @Test
    public void withoutStatisticsNoneAreKept() {
        GameDriver game = new GameDriver();
        game.framesUntil(PlayGamesService::isConnected, 5000);
        // PlayerStatsStore.current is null in this test, so no statistics object is expected.
        assertNull(PlayerStatistics.getCurrent());
    }

    @Test
    public void aFailedSignInShowsTheErrorAndTheActivityResultsAreReported() {
        GoogleApiClient.signedIn = false;
        GameDriver game = new GameDriver();
        game.framesUntil(() -> PlayGamesService.getLoginStatus() == 2, 5000);
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The two spaces after the first period are part of the expected message.
        assertEquals("There was an issue with sign in.  Please try again later.", shadowOf(error).getMessage().toString());

        // A cancelled resolution sets status 3 at once, with no frame needed.
        game.activityResult(9001, Activity.RESULT_CANCELED, new Intent());
        assertEquals(3, PlayGamesService.getLoginStatus());
        game.activityResult(9001, Activity.RESULT_OK, new Intent());   // resolved, but the connection fails again
        game.frame();
        assertEquals(2, PlayGamesService.getLoginStatus());
        GoogleApiClient.signedIn = true;
        game.activityResult(9001, Activity.RESULT_OK, new Intent());   // resolved: connects again
        game.frame();
        assertTrue(PlayGamesService.isConnected());
        game.activityResult(111, 10001, new Intent());                 // reconnect required: signed out
        game.frame();
        assertFalse(PlayGamesService.isConnected());
    }

    @Test
    public void aSignInEndsWhenAReconnectIsRequired() throws Exception {
        GameDriver game = new GameDriver();
        game.framesUntil(PlayGamesService::isConnected, 5000);
        PlayGamesService.signOut();
        game.frame();
        // signIn does not return until its attempt ends, so it runs on its own thread.
        Thread signingIn = new Thread(PlayGamesService::signIn);
        signingIn.start();
        // Polls every 5 ms, for up to 5 s, until the attempt reports -1, so the result below
        // arrives while it is waiting.
        for (long end = System.currentTimeMillis() + 5000; PlayGamesService.getLoginStatus() != -1 && System.currentTimeMillis() < end; )
            Thread.sleep(5);                                            // waiting for its connection
        game.activityResult(9001, 10001, new Intent());
        signingIn.join(5000);
        assertFalse(signingIn.isAlive());
        // The attempt ended by 10001 leaves status 2.
        assertEquals(2, PlayGamesService.getLoginStatus());
        GoogleApiClient.signedIn = true;                                // the player signs in again
        // Once signedIn is true again, frames alone are expected to bring the status back to 1.
        game.framesUntil(() -> PlayGamesService.getLoginStatus() == 1, 5000);
    }
}
