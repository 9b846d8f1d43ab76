/*
 * Shares the promotion's skeleton atlas file, skeleton JSON file and actions through the static
 * dataMap. Each storeSkeleton call overwrites the three entries, keyed textureAtlas, skeletonJson
 * and actions.
 */
package com.taltavik.riextensions.admanager.promo;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.File;

import org.json.JSONArray;

public class SkeletonFiles {
	public static DictionaryKeyValue dataMap = new DictionaryKeyValue();
	public static boolean exported = false;

	public static void storeSkeleton(File textureAtlas, File skeletonJson, JSONArray actions) {
		dataMap.put("actions", actions);
		dataMap.put("textureAtlas", textureAtlas);
		dataMap.put("skeletonJson", skeletonJson);
	}
}
