package com.taltavik.riextensions.plugins.core;

import com.taltavik.riextensions.utilities.DebugLog;

/** Optional extension plugins; none are bundled with the game. */
public class PluginManager {
	public static boolean initialized;

	public static void init() {
		// Only logs and sets the flag; no plugin is loaded.
		DebugLog.log("PluginManager init");
		initialized = true;
	}
}
