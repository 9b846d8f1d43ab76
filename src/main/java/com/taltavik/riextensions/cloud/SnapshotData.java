/*
 * Holds a string-to-string map with a timestamp in seconds, kept both in a field and in the map
 * under "timestamp", and converts it to and from a flat JSON object.
 * CloudSyncManager.compareSnapshots reads these timestamps to choose between conflicting copies.
 */
package com.taltavik.riextensions.cloud;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotData {
	private Map<String, String> data;
	private long timestamp;

	/**
	 * Keeps the given map itself, so the timestamp written by updateTimestamp when the key is
	 * missing lands in the caller's map; a non-numeric "timestamp" entry makes Long.parseLong
	 * throw.
	 */
	public SnapshotData(Map<String, String> data) {
		this();
		this.data = data;
		if (data.containsKey("timestamp")) {
			this.timestamp = Long.parseLong(data.get("timestamp"));
		} else {
			updateTimestamp();
		}
	}
	
	public SnapshotData(String jsonString) throws JSONException {
		this();
		
		// An empty string is read as an empty object rather than failing to parse.
		if (jsonString.length() == 0) {
			jsonString = "{}";
		}
		
		JSONObject jsonObject = new JSONObject(jsonString);
		Iterator<String> iterator = jsonObject.keys();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			data.put(key, jsonObject.getString(key));
		}
		
		// A missing or unparsable "timestamp" member falls back to the current time, which is also
		// written into the map.
		try {
			timestamp = Long.parseLong(jsonObject.getString("timestamp"));
		}
		catch (Exception e) {
			updateTimestamp();
		}
	}

	public SnapshotData() {
		data = new HashMap<String, String>();
		updateTimestamp();
	}

	/**
	 * Divides milliseconds down to whole seconds, e.g. 5999 ms gives 5; storing it in the map
	 * makes toString carry it, so a later parse restores the same value.
	 */
	public long updateTimestamp() {
		timestamp = System.currentTimeMillis() / 1000;
		data.put("timestamp", "" + timestamp);
		return timestamp;
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * Every entry, timestamp included, becomes a string member; a failing put only skips that key.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		Object[] keys = data.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			try {
				json.put((String) keys[i], data.get(keys[i]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	public long getTimestamp() {
		return timestamp;
	}
}
