package com.taltavik.riextensions.utilities;

/** The extensions' view of the game's stored values (com.taltavik.platform.Storage). */
public class Storage extends com.taltavik.platform.Storage {
	/**
	 * These static wrappers let the extensions read and write the game's store without an
	 * instance.
	 */
	public static String getString(String key, String defaultValue) {
		return readWithDefault(key, defaultValue);
	}

	public static void putString(String key, String value) {
		save(key, value);
	}
}
