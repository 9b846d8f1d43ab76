/*
 * Loads player stats asynchronously; PlayGamesService calls it after every successful connection.
 */
package com.taltavik.riextensions.playservices.stats;

import com.taltavik.riextensions.playservices.PlayGamesService;

public interface StatsLoader {
    void loadStats(PlayGamesService.StatsCallback callback);
}
