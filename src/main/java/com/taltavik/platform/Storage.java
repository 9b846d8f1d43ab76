/*
 * Keeps string key/value pairs in libGDX Preferences named after the platform name, with spaces
 * turned to underscores: "My Platform" becomes "com.taltavik.My_Platform". init must run first,
 * since preferences starts null, and it also resets CloudSyncManager.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taltavik.riextensions.cloud.CloudSyncManager;

public class Storage {
	public static Preferences preferences; 
	
	public static void init(){
		String name = GameApp.instance.platform.getName().replace(" ", "_");
		preferences = Gdx.app.getPreferences("com.taltavik."+name);
        CloudSyncManager.reset();
	}
	
	public static String read(String key){
        Logger.logInfo("STORAGE READING key: " + key);
		// Returns null for a missing key.
		return preferences.getString(key, null);
	}

	public static String readWithDefault(String key, String defaultValue){
        Logger.logInfo("STORAGE READING key: " + key);
		String out = preferences.getString(key, null);
        if (out==null){
        	out = defaultValue;
        }
		return out;
	}

    public static void save(String key, String value){
        Logger.logInfo("STORAGE SAVING key: " + key+" value: "+value);
		preferences.putString(key, value);
		// Each save writes to storage at once.
		preferences.flush();
    }
}
