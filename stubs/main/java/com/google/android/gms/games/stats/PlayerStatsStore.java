/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games.stats;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Player statistics are known only once set (by a test's own call); until then loading fails. */
public class PlayerStatsStore implements Stats {
    public static PlayerStats current;

    public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient client, boolean forceReload) {
        // A disconnected client gets a failed status here, not the exception Play services throws.
        final PlayerStats stats = client.isConnected() ? current : null;
        return new PendingResult<LoadPlayerStatsResult>(new LoadPlayerStatsResult() {
            public PlayerStats getPlayerStats() {
                return stats;
            }

            public Status getStatus() {
                return new Status(stats != null ? 0 : 8);
            }
        });
    }
}
