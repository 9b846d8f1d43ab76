package com.taltavik.riextensions.services;

import com.taltavik.riextensions.utilities.DebugLog;

/** Background services of the extensions; none are bundled with the game. */
public class ServiceManager {
	public static boolean initialized;

	public static void init() {
		// Only logs and sets the flag; no service is started.
		DebugLog.log("ServiceManager init");
		initialized = true;
	}
}
