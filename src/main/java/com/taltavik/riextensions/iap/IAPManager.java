package com.taltavik.riextensions.iap;

import com.taltavik.riextensions.utilities.DebugLog;

/** In-app purchases; the game sells nothing yet. */
public class IAPManager {
	public static boolean initialized;

	public static void init() {
		DebugLog.log("IAPManager init");
		// Only logs and sets the flag; nothing else is set up.
		initialized = true;
	}
}
