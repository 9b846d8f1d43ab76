/*
 * Loads Play Games player stats for the connected client, publishes them as the current
 * PlayerStatistics and notifies an optional callback. loadStats returns at once, and the work
 * happens when the pending result fires.
 */
package com.taltavik.riextensions.playservices.stats;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.taltavik.riextensions.playservices.PlayGamesService;
import com.taltavik.riextensions.playservices.PlayerStatistics;
import com.taltavik.riextensions.utilities.DebugLog;

public class PlayerStatsLoader implements StatsLoader {

    /**
     * Keeps the raw stats from the last successful load; a failed load does not clear it.
     */
    public static PlayerStats lastStats;

    @Override
    public void loadStats(PlayGamesService.StatsCallback callback) {
        // Passing false for forceReload allows the API to answer from cached data.
        Games.Stats.loadPlayerStats(PlayGamesService.getClient(), false).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                // The cast assumes the pending result from loadPlayerStats is a
                // LoadPlayerStatsResult.
                handleResult((Stats.LoadPlayerStatsResult)result);
            }

            public void handleResult(@NonNull Stats.LoadPlayerStatsResult result) {
                if (result.getStatus().isSuccess()) {
                    PlayerStats playerStats = result.getPlayerStats();
                    // A success with null stats leaves both the current snapshot and lastStats
                    // unchanged, and calls no callback.
                    if (playerStats != null) {
                        PlayerStatsLoader.lastStats = playerStats;
                        PlayerStatistics.setCurrent(new PlayerStatistics(playerStats.getChurnProbability(), playerStats.getDaysSinceLastPlayed(), playerStats.getNumberOfSessions(), playerStats.getAverageSessionLength(), playerStats.getHighSpenderProbability(), playerStats.getNumberOfPurchases(), playerStats.getSessionPercentile(), playerStats.getSpendPercentile(), playerStats.getSpendProbability(), playerStats.getTotalSpendNext28Days()));
                        if (callback != null) {
                            callback.onStatsLoaded(PlayerStatistics.getCurrent());
                        }
                    }
                } else {
                    // On failure the current snapshot becomes null and the callback is never
                    // called, so callers must not wait on it.
                    PlayerStatistics.setCurrent(null);
                    log("Failed To load Stats");
                }

            }
        });
    }


    private static void log(String text) {
        DebugLog.log("<<PlayerStatistics>> " + text);
    }

}
