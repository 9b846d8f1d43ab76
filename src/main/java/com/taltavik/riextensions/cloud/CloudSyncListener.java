/*
 * Callbacks that report the success or failure of each cloud sync stage.
 */
package com.taltavik.riextensions.cloud;

public interface CloudSyncListener {
	public void onInitialized(boolean success);

	public void onDataFetched(boolean success);

	public void onDataCommitted(boolean success);
}
