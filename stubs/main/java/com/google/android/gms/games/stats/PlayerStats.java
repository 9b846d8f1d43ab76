/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games.stats;

public interface PlayerStats {
    float getAverageSessionLength();

    float getChurnProbability();

    int getDaysSinceLastPlayed();

    float getHighSpenderProbability();

    int getNumberOfPurchases();

    int getNumberOfSessions();

    float getSessionPercentile();

    float getSpendPercentile();

    float getSpendProbability();

    float getTotalSpendNext28Days();
}
