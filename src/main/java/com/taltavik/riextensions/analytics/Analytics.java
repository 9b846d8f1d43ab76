/*
 * Holds analytics state: a parameter map, lists of pending events and batches as Apache HTTP
 * name-value pairs, and the endpoint URL. ExtensionManager.init calls initialize.
 * ExtensionManager.onExit calls endSession, which writes a log line, as startSession does.
 */
package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class Analytics {

	private static Map<String, String> params = new HashMap<String, String>();
	public static List<List<NameValuePair>> pendingBatches = new ArrayList<List<NameValuePair>>();
	public static List<NameValuePair> pendingEvents = new ArrayList<NameValuePair>();
	public static String analyticsUrl="http://games.example/analytics/gameanalytics.php";

	public static void initialize() {
	}

	public static void startSession() {

        DebugLog.log("Analytics Manager startSession");
    }

	public static void endSession() {

        DebugLog.log("Analytics Manager endSession");
    }



	public static void trackEvent(String eventId, DictionaryKeyValue data, boolean isStateEvent){


	}

	public static void reportEvent(int eventId, Object data, DictionaryKeyValue additionalParams)
	{

	}
}
