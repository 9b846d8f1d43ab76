/*
 * Manages one Google API client for Games and the Drive app folder, and offers a blocking sign-in.
 * init builds the client with the singleton as its connection callbacks and registers it for
 * activity results. signIn sets signInResult to -1, connects on the UI thread and polls until
 * onConnected, onConnectionFailed, onActivityResult or a connect exception writes 1, 2 or 3. A
 * failure during a requested sign-in is passed to SignInHelper, whose result returns through
 * onActivityResult with signInRequestCode. onConnected also starts a stats load with
 * pendingCallback.
 */
package com.taltavik.riextensions.playservices;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.taltavik.riextensions.ExtensionListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.playservices.signin.SignInHelper;
import com.taltavik.riextensions.playservices.stats.PlayerStatsLoader;
import com.taltavik.riextensions.playservices.stats.StatsLoader;
import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

public class PlayGamesService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ExtensionListener {
    public static boolean enabled = false;
    private static GoogleApiClient client;
    private static int signInRequestCode = 9001;
    /**
     * volatile because UI-thread callbacks write it while signIn's loop reads it on the caller's
     * thread.
     */
    private static volatile int signInResult;
    private static PlayGamesService instance;
    /**
     * Passed to the stats loader on every connect; the loader skips a null callback.
     */
    private static PlayGamesService.StatsCallback pendingCallback;
    static StatsLoader statsLoader;
    /**
     * True while a resolution flow is open, so further connection failures are ignored until its
     * activity result.
     */
    private boolean resolvingError = false;
    private boolean signInRequested = false;

    private PlayGamesService() {
    }

    private static PlayGamesService getInstance() {
        if (instance == null) {
            instance = new PlayGamesService();
        }

        return instance;
    }

    public static void init() {
        DebugLog.log("GPGS init");

        try {
            Activity activity = (Activity) ExtensionManager.appContext;
            // If this throws, for example because appContext is not an Activity, client stays
            // null, so isConnected is false and a later signIn ends with 2 when connect throws.
            client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(getInstance()).addOnConnectionFailedListener(getInstance()).addApi(Games.API).addScope(Games.SCOPE_GAMES).addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER).build();
            // Registration is what routes activity results, including the sign-in resolution, into
            // onActivityResult.
            ExtensionManager.listeners.add(getInstance());
            statsLoader = new PlayerStatsLoader();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 1 at once when already connected. Otherwise it blocks with no timeout. Callbacks
     * that end the wait arrive on the main thread, so calling this from the main thread would
     * never return.
     */
    public static int signIn() {
        int result = 1;
        DebugLog.log("GPGS connect");
        if (!isConnected()) {
            signInResult = -1;
            getInstance().signInRequested = true;
            ((Activity) ExtensionManager.appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Storage.putString("shouldConnectGPGS", "true");
                        PlayGamesService.client.connect();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        signInResult = 2;
                    }

                }
            });

            // Block until a connection callback reports the outcome
            while (signInResult == -1) {
                // One-second polling means the result can reach the caller up to a second after a
                // callback sets it.
                Utility.sleep(1000);
            }
            result = signInResult;
        }

        return result;
    }

    public static void signOut() {
        DebugLog.log("GPGS disconnect");
        // Does nothing when not connected, and returns before the UI-thread sign-out and
        // disconnect have run.
        if (isConnected()) {
            getInstance().signInRequested = false;
            ((Activity) ExtensionManager.appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Games.signOut(PlayGamesService.client);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Kept in its own try block so the disconnect still runs if Games.signOut
                    // throws.
                    try {
                        PlayGamesService.client.disconnect();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    public static boolean isConnected() {
        // Any Throwable is swallowed, so this returns false on error as well as when unconnected.
        boolean ret = false;

        try {
            if (client != null && client.isConnected()) {
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /** 1 signed in, 2 failed, 3 cancelled, -1 waiting for the answer. */
    public static int getLoginStatus() {
        return signInResult;
    }

    public static GoogleApiClient getClient() {
        return client;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause(Object object) {
    }

    @Override
    public void onResume(Object object) {
    }

    @Override
    public void onBackKey(Object object) {
    }

    @Override
    public void onExit(Object object) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object anotherObject) {
        DebugLog.log("GPGS onActivityResult(" + requestCode + "," + resultCode + "," + anotherObject + ")");

        try {
            // This result code is checked before the request code, so it signs out and fails a
            // waiting sign-in whatever the request was.
            if (resultCode == 10001) {
                signOut();
                if (signInResult == -1) signInResult = 2; // a sign-in waiting for its answer has failed
            } else if (requestCode == signInRequestCode) {
                // Clearing both flags lets a later connection failure start a fresh resolution.
                this.signInRequested = false;
                this.resolvingError = false;
                Activity activity = (Activity) ExtensionManager.appContext;
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK sets no status; the reconnect's onConnected writes 1, or its
                    // failure falls to the branch below and writes 2, because signInRequested is
                    // now false.
                    client.connect();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    signInResult = 3;
                } else {
                    signInResult = 2;
                    SignInHelper.showActivityResultError(activity, requestCode, resultCode, "There was an issue with sign in.  Please try again later.");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        DebugLog.log("GPGS onConnectionFailed:" + result.getErrorCode());
        // Only the first failure of a requested sign-in tries a resolution. Later failures write
        // 2, unless a resolution is still open, in which case they are ignored.
        if (!this.resolvingError && this.signInRequested) {
            this.signInRequested = false;
            this.resolvingError = true;

            try {
                // A false return means no resolution started, so the waiting sign-in fails now. A
                // true return leaves the wait to onActivityResult.
                if (!SignInHelper.resolveConnectionFailure((Activity) ExtensionManager.appContext, client, result, signInRequestCode, "There was an issue with sign in.  Please try again later.")) {
                    signInResult = 2;
                    this.resolvingError = false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (!this.resolvingError) {
            signInResult = 2; // e.g. connecting again after a resolution
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.log("GPGS onConnected");
        // Starts the asynchronous stats load before publishing 1, so signIn can return before
        // stats arrive.
        statsLoader.loadStats(pendingCallback);
        signInResult = 1;
    }

    @Override
    public void onConnectionSuspended(int i) {
        DebugLog.log("GPGS onConnectionSuspended");

        try {
            // Reconnects without touching signInResult, so a finished signIn is not reopened.
            client.connect();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public interface StatsCallback {
        void onStatsLoaded(PlayerStatistics stats);
    }
}
