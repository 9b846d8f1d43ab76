package com.taltavik.riextensions.actions;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The actions of promotions and their configuration. */
public class ActionManager {

	/** The stored action configuration ("{}" when there is none). */
	public static String loadConfig() {
		return Utility.loadString("action_config", "{}");
	}

	/** True once the game was launched more often than the configuration's "launch_count" allows. */
	public static boolean isLaunchCountExpired(JSONObject config, boolean countThisLaunch) throws JSONException {
		if (!config.has("launch_count"))
			return false;
		int launches = ExtensionManager.launchCount + (countThisLaunch ? 1 : 0);
		return launches > config.getInt("launch_count");
	}

	/**
	 * Runs each action of the array: "log" writes its "message", "save" stores "value" under "key".
	 * With registerOnly set the actions are only checked and logged.
	 */
	public static void runActions(JSONArray actions, boolean registerOnly) {
		for (int i = 0; i < actions.length(); i++) {
			JSONObject action = actions.optJSONObject(i);
			if (action == null)
				continue;
			String type = action.optString("type");
			DebugLog.log("ActionManager " + (registerOnly ? "registered " : "running ") + action);
			if (registerOnly)
				continue;
			if (type.equals("log"))
				DebugLog.log(action.optString("message"));
			else if (type.equals("save"))
				Utility.saveString(action.optString("key"), action.optString("value"));
		}
	}
}
