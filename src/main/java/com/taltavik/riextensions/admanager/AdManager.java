/*
 * Tracks the interstitial ad state and whether ads are disabled; the disabled choice is kept in
 * Storage under DisableAdsRIExtension so it lasts across launches. init sets both states to
 * notshowing and loadSettings clears initialized and creates empty ad dictionaries. A background
 * thread then sets initialized to true. InterstitialAd reports show and dismiss through setState,
 * which records only pendingState.
 */
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

public class AdManager {

	public static enum AdStates{
		showing,
		notshowing
	}

	private static boolean initialized;
	private static DictionaryKeyValue cachedAds, pendingAds, adSettings;
	private static boolean adsDisabled;

	private static AdStates currentState;
	private static AdStates pendingState;
	
	public static void init() {
		try {
			currentState = AdStates.notshowing;
			pendingState = AdStates.notshowing;

			loadSettings();

			// initialized is set on a separate thread, so it can still be false just after init
			// returns.
			new Thread() {
				public void run() {
					try {
						initialized = true;
					} catch (Exception x) {
						initialized = true;
						DebugLog.log("AdManager->init->thread", x);

						Utility.logError("AdManager->init->thread", x);
					}
				}
			}.start();
		} catch (Exception x) {
			DebugLog.log("AdManager->init", x);
			Utility.logError("AdManager->init", x);
		}
	}

	public static void logEvent(String event) {

	}
	
	private static void loadSettings(){

		initialized=false;
		
		cachedAds = new DictionaryKeyValue();
		pendingAds = new DictionaryKeyValue();
		adSettings = new DictionaryKeyValue();
		// Boolean.parseBoolean treats any value other than "true", in any letter case, as false,
		// so ads stay enabled by default.
		adsDisabled=Boolean.parseBoolean(Storage.getString("DisableAdsRIExtension","false"));
		if(adsDisabled){
			DebugLog.log("InterstitialAds disabled");
		}else{
			DebugLog.log("InterstitialAds enabled");

		}
	}

	public static void disableAds() {
		DebugLog.log(" Interstitial Ads disabled ");
		Storage.putString("DisableAdsRIExtension","true");
		adsDisabled=true;
	}

	static void setState(AdStates state){
		pendingState = state;
	}
}
