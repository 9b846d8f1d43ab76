package com.taltavik.riextensions.utilities;

import com.taltavik.platform.ObjectMap;

/** Key/value pairs handed between the game and the extensions. */
public class DictionaryKeyValue extends ObjectMap<Object, Object> {
	/**
	 * Gives ObjectMap's keysArray() the name the extensions call.
	 */
	public Object[] keys() {
		return keysArray();
	}
}
