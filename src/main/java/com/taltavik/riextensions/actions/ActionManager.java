package com.taltavik.riextensions.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The actions of promotions, and the launch configuration they depend on. */
public class ActionManager {

	/** The launch configuration the host handed over (ExtensionManager.launchConfig), "{}" without one. */
	public static String loadConfig() {
		// Without a launch configuration the result is an empty JSON object.
		return ExtensionManager.launchConfig == null ? "{}" : ExtensionManager.launchConfig.toString();
	}

	/** True once the game was launched more often than the configuration's "launch_count" allows. */
	public static boolean isLaunchCountExpired(JSONObject config, boolean countThisLaunch) throws JSONException {
		if (!config.has("launch_count"))
			return false;
		// With launch_count 3 and launchCount 3, the launch expires only when this launch is
		// counted: 4 > 3.
		return ExtensionManager.launchCount + (countThisLaunch ? 1 : 0) > config.getInt("launch_count");
	}

	/** Runs each action: one with a "url" opens it. With registerOnly set they are only logged. */
	public static void runActions(JSONArray actions, boolean registerOnly) {
		for (int i = 0; i < actions.length(); i++) {
			// Entries that are not objects give null. They are logged and skipped.
			JSONObject action = actions.optJSONObject(i);
			DebugLog.log("ActionManager " + (registerOnly ? "registered " : "running ") + action);
			if (registerOnly || action == null || !action.has("url"))
				continue;
			// NEW_TASK is required when starting an activity from a context that is not an
			// Activity.
			Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(action.optString("url"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Context) ExtensionManager.appContext).startActivity(open);
		}
	}
}
