/*
 * Static hub that stores the app context, activity and id dictionary, starts each subsystem in
 * init, and passes activity lifecycle, back-key, exit and activity-result events on to the
 * listeners list. init must run first, because it creates that list, and every relay method
 * returns early while the list is null or empty. Each relay calls the listeners in list order
 * inside one try block. A listener that throws therefore stops the remaining listeners for that
 * event, and the error is only printed.
 */
package com.taltavik.riextensions;

import android.os.Build;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.cloud.CloudSyncManager;
import com.taltavik.riextensions.iap.IAPManager;
import com.taltavik.riextensions.packages.PackageRegistry;
import com.taltavik.riextensions.plugins.core.PluginManager;
import com.taltavik.riextensions.services.ServiceManager;
import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ExtensionManager {

	public static String serverUrl = "https://games.example/adManager/adapi2.php";
	/**
	 * Typed Object. PromoAnimation casts appContext to an Android Context, so it must hold one.
	 */
	public static Object appContext = null;
	public static Object activity = null;
	/**
	 * Set by init, which rejects null. Its applicationPackage and mainActivityPackage entries are
	 * passed to PackageRegistry.
	 */
	public static DictionaryKeyValue idsDict = null;
	public static int sessionId = -1;
	/**
	 * init creates it empty and callers add to it. The relay methods read it directly.
	 */
	public static ArrayList<ExtensionListener> listeners = null;
	public static int connectTimeout = 6000;
	/**
	 * init clears it and onExit sets it.
	 */
	public static boolean exiting = false;
	/**
	 * True after onResume and false after onPause.
	 */
	public static boolean resumed = false;
	public static JSONObject launchConfig;
	/**
	 * Number of times init has run, kept through Utility under the key launchCount.
	 */
	public static int launchCount;


	public static void init(Object appContext, DictionaryKeyValue idsDict, Object activity) {

		// Makes English the default locale, so locale-sensitive formatting later in this process
		// uses English rules.
		Locale.setDefault(Locale.ENGLISH);

		if (idsDict == null)
			throw new InvalidParameterException("ExtensionManager-> idsDict can not be null");


		DebugLog.log("IDS DICTIONARY==========================================================>");

		Object[] allKeys = idsDict.keys();
		for (int i = 0; i < allKeys.length; i++) {
			DebugLog.log(allKeys[i] + " ==> " + idsDict.get(allKeys[i]));
		}

		DebugLog.log("==========================================================================>");

		ExtensionManager.appContext = appContext;
		ExtensionManager.activity = activity;
		ExtensionManager.idsDict = idsDict;
		ExtensionManager.sessionId = Utility.randomInt();
		ExtensionManager.listeners = new ArrayList<ExtensionListener>();
		ExtensionManager.exiting = false;

		// Reads the stored count, which defaults to "0" on the first run. A stored "4" becomes 5
		// and is saved back as "5". A stored value that is not a number throws
		// NumberFormatException out of init before any subsystem starts.
		launchCount = Integer.parseInt(Utility.loadString("launchCount", "0"));

		launchCount++;

		Utility.saveString("launchCount", ""+launchCount);

		// Loads and initializes AsyncTask now. Any Throwable is ignored, including the class being
		// absent.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {

		}

		try {
			Utility.initVoidedPurchasesUrl();
		} catch (Exception x) {
			x.printStackTrace();
		}

		// Each subsystem below is guarded only against NoClassDefFoundError, so a module whose
		// classes are absent is skipped. Any other exception from its init propagates and stops
		// the ones after it. Storage starts before AdManager, whose init reads a flag through
		// Storage.
		try {
			Storage.init();
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}

		try {
			Analytics.initialize();
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}

		try {
			PluginManager.init();
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}

		try {
			AdManager.init();
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}

		try {
			IAPManager.init();
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}

		try {
			ServiceManager.init();
		} catch (NoClassDefFoundError noclassDefFoundError) {
			noclassDefFoundError.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= 11) {
		}

		if (Build.VERSION.SDK_INT >= 23) {
			try {
				DebugLog.log("Will init permission Manager");
			} catch (Exception x) {
				x.printStackTrace();
			}
		} else {
			DebugLog.log("Not requesting Permission since api level is lower than required!!!");

		}

		try {
			// Concatenating with "" turns a missing entry into the string "null" instead of
			// passing null.
			PackageRegistry.register(("" + idsDict.get("applicationPackage")),
					("" + idsDict.get("mainActivityPackage")));
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}


		try {
			CloudSyncManager.init();
		} catch (NoClassDefFoundError noclassdef) {
			noclassdef.printStackTrace();
		}
	}

	public static void onPause(Object info) {
		DebugLog.log("ExtensionManager#onPause()");

		Locale.setDefault(Locale.ENGLISH);
		// Cleared before the listeners check, so the flag changes even when no listener is
		// registered or init has not run.
		resumed=false;

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onPause(info);
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	public static void onResume(Object info) {
		DebugLog.log("ExtensionManager#onResume()");

		Locale.setDefault(Locale.ENGLISH);
		resumed=true;

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onResume(info);
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	public static void onExit(Object info) {
		DebugLog.log("ExtensionManager#onExit()");

		// The flag is set and the analytics session ended before the listeners check, so both
		// happen even with no listeners.
		exiting = true;

		Analytics.endSession();

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onExit(info);
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	public static void onBackKey(Object info) {
		DebugLog.log("ExtensionManager#onBackKey()");

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onBackKey(info);
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Object info) {

		Locale.setDefault(Locale.ENGLISH);

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onActivityResult(requestCode, resultCode, info);
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}


	public static void onStart() {
		DebugLog.log("ExtensionManager#onStart()");

		Locale.setDefault(Locale.ENGLISH);

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onStart();
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	public static void onStop() {
		DebugLog.log("ExtensionManager#onStop()");

		if (listeners == null || listeners.size() == 0) {
			return;
		}

		try {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onStop();
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}
}
