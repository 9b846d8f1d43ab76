/*
 * Stores an app id and key as public statics; init logs, then overwrites both without checks.
 */
package com.taltavik.riextensions.notifications;

import com.taltavik.riextensions.utilities.DebugLog;

public class NotificationCenter {

    public static String appId;
    public static String appKey;

    public static void init(String appId, String appKey) {
        DebugLog.log("NotificationCenter Init");
        NotificationCenter.appId = appId;
        NotificationCenter.appKey = appKey;
    }
}
