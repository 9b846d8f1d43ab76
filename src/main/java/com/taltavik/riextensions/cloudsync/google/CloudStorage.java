/*
 * Contract for a cloud backend: initialize, fetch, read the fetched data, commit.
 */
package com.taltavik.riextensions.cloudsync.google;

import java.util.Map;

public interface CloudStorage {
	public boolean initialize();

	public boolean fetchData();

	public Map<String, String> getData();

	public boolean commitData();
}
