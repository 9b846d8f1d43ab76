/*
 * Holds one snapshot of Play Games player statistics as public floats, plus a process-wide current
 * instance. The no-arg constructor makes a placeholder and registers it as current. The full
 * constructor only copies and logs values, so loaders must call setCurrent. getCurrent returns
 * null before any instance exists, and after a loader clears it.
 */
package com.taltavik.riextensions.playservices;

import com.taltavik.riextensions.utilities.DebugLog;

public class PlayerStatistics {

    private static PlayerStatistics instance = null;

    /**
     * Set true only by the no-arg constructor; the full constructor leaves it false.
     */
    public boolean isPlaceholder;
    public float churnProbability;
    public float daysSinceLastPlayed;
    public float numberOfSessions;
    public float averageSessionLength;
    public float highSpenderProbability;
    public float numberOfPurchases;
    public float sessionPercentile;
    public float spendPercentile;
    public float totalSpendNext28Days;
    public float spendProbability;


    public PlayerStatistics() {
        this.isPlaceholder = true;
        // Constructing a placeholder silently replaces whatever snapshot was current.
        instance = this;
    }

    /**
     * spendProbability comes before totalSpendNext28Days here, unlike the field order, so callers
     * must pass them in this order or the two values swap.
     */
    public PlayerStatistics(float churnProbability, float daysSinceLastPlayed, float numberOfSessions, float averageSessionLength, float highSpenderProbability, float numberOfPurchases, float sessionPercentile, float spendPercentile, float spendProbability, float totalSpendNext28Days) {
        this.churnProbability = churnProbability;
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfSessions = numberOfSessions;
        this.averageSessionLength = averageSessionLength;
        this.highSpenderProbability = highSpenderProbability;
        this.numberOfPurchases = numberOfPurchases;
        this.sessionPercentile = sessionPercentile;
        this.spendPercentile = spendPercentile;
        this.totalSpendNext28Days = totalSpendNext28Days;
        this.spendProbability = spendProbability;
        DebugLog.log(" Player Statistics " + this.toString());
    }

    @Override
    public String toString() {
        // Also used for the constructor's log line, so every loaded snapshot is logged in this
        // format.
        return " ChrunProbablity = " + churnProbability + " DaysSinceLastPlayed = " + daysSinceLastPlayed
                + " NumberOfSessions = " + numberOfSessions + " AverageSessionLength = " + averageSessionLength
                + " HighSpenderProbability = " + highSpenderProbability + " NumberOfPurchases = " + numberOfPurchases
                + " SessionPercentile = " + sessionPercentile + " SpendPercentile = " + spendPercentile
                + " TotalSpendNext28Days = " + totalSpendNext28Days + " SpendProbability = " + spendProbability;
    }

    public static PlayerStatistics getCurrent() {
        return instance;
    }

    public static void setCurrent(PlayerStatistics current) {
        instance = current;
    }

}
