/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.SavedGames;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.PlayerStatsStore;
import com.google.android.gms.games.stats.Stats;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Snapshots Snapshots = new SavedGames();
    public static final Stats Stats = new PlayerStatsStore();

    /** Signs the player out of games: the next connection fails until they sign in again. */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleApiClient.signedIn = false;
        return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
    }
}
