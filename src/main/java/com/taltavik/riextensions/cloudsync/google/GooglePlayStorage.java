/*
 * Stores the app's preferences as one JSON blob in a Google Play Games saved-game snapshot whose
 * name is kept in the "preferredSnapshot" preference. initialize blocks until the Play Games
 * client connects, then either confirms a stored name or, when none is stored, lists the cloud
 * snapshots to pick one, possibly asking the player, and returns false. fetchData opens that
 * snapshot, resolving conflicts by the newer timestamp, and parses it into snapshotData.
 * commitData rebuilds that blob from all preferences and writes it back through the opened
 * snapshot, so a successful fetchData must come before a commit. The static name lists are filled
 * by blocking waits on asynchronous loads.
 */
package com.taltavik.riextensions.cloudsync.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.buongiorno.wrapper.StartActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloud.CloudSyncManager;
import com.taltavik.riextensions.cloud.SnapshotData;
import com.taltavik.riextensions.playservices.PlayGamesService;
import com.taltavik.riextensions.ui.dialog.DialogBoxManager;
import com.taltavik.riextensions.ui.dialog.DialogCallback;
import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;

public class GooglePlayStorage implements CloudStorage, DialogCallback {
	public static void log(String log) {
		DebugLog.log("GoogleGameSync >> " + log);
	}

	/**
	 * Re-read from PlayGamesService on each pass of initialize, then used by openSnapshot,
	 * resolveSnapshot and commitData.
	 */
	private static GoogleApiClient apiClient; // Google API client
	/**
	 * volatile because the result callback sets it while initialize polls it from another thread.
	 */
	private static volatile boolean snapshotListLoaded;
	public static ArrayList<String> snapshotNames;
	/**
	 * Filled by loadUiSnapshots; CloudSyncManager checks a new profile name against it.
	 */
	public static ArrayList<String> uiSnapshotNames;

	/**
	 * Reset to a blob holding only a timestamp in initialize, then replaced by each successful
	 * fetch and each commit.
	 */
	private SnapshotData snapshotData; // blob of data
	/**
	 * Set by fetchData; commitData returns false while it is null.
	 */
	private Snapshot snapshot; // Opened snapshot
	private boolean dataFetched;

	// Current snapshot that will be fetched or read
	private static String currentSnapshot = "gameKVStorage";
	/**
	 * volatile for the same cross-thread polling as snapshotListLoaded.
	 */
	private static volatile boolean uiListLoaded;

	/**
	 * Initializes game snapshot for cloud save
	 */
	@Override
	public boolean initialize() {
		log("_init()");
		try {

			// Polls once a second with no time limit; it leaves with a break once connected, or
			// returns false when a client exists, is not connected and the login status is above
			// 1.
			while (true) {
				apiClient = PlayGamesService.getClient();
				if (apiClient != null && (apiClient.isConnected() || PlayGamesService.getLoginStatus() > 1)) { // or sign-in failed or was declined
					if (apiClient.isConnected()) {
						log("Google API Client connected!!!");
						break;
					} else {
						log("Google API Client timeout");
						return false;
					}
				}
				Utility.sleep(1000); // One second
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// A "preferredSnapshot" extra in the launching intent is saved over the stored name;
		// either way the stored preference decides currentSnapshot.
		currentSnapshot = ((Activity) ExtensionManager.appContext).getIntent().getStringExtra("preferredSnapshot");

		if (currentSnapshot != null) {
			log("Intent specified snapshot name is : " + currentSnapshot);
			Utility.saveString("preferredSnapshot", currentSnapshot);
		}

		currentSnapshot = Utility.loadString("preferredSnapshot", null);

		// Initialize data blob
		try {
			// Starts from an empty map plus a fresh timestamp, so nothing from an earlier fetch
			// remains before this run fetches.
			snapshotData = new SnapshotData("{}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataFetched = false;
		// With no stored name, this branch chooses one from the cloud list and always returns
		// false, so the caller's sync does not go on to fetchData.
		if (currentSnapshot == null) {
			log("Snapshot name not found in storage");

			// Load list of game snapshots
			snapshotNames = new ArrayList<String>();
			snapshotListLoaded = false;
			// Loads the list asynchronously; false asks for cached data instead of a forced
			// reload.
			Games.Snapshots.load(PlayGamesService.getClient(), false).setResultCallback(new ResultCallback() {
				@Override
				public void onResult(Result result) {
					log("Fetched snapshot list : ");

					for (SnapshotMetadata m : ((Snapshots.LoadSnapshotsResult) result).getSnapshots()) {
						snapshotNames.add(m.getUniqueName());
						log(m.getUniqueName());
					}

					snapshotListLoaded = true;
				}
			});

			// Blocks this thread until the callback has added every name.
			while (!snapshotListLoaded) {
				Utility.sleep(1000);
			}

			// Worked cases: an empty list saves the default name; only "gameKVStorage" asks to
			// restart on the first launch and otherwise saves it; one other name is saved
			// directly; several names that include the default behave like the lone default;
			// several without it offer the picker on the first launch and otherwise save the
			// default.
			if (snapshotNames.size() == 0) {
				log("No snapshots found on cloud");
				Utility.saveString("preferredSnapshot", "gameKVStorage");
			} else if (snapshotNames.size() == 1 && snapshotNames.get(0).equals("gameKVStorage")) {
				log("Only default snapshot found on cloud");
				if (ExtensionManager.launchCount == 1) {
					log("first launchCount ");
					// Passes this as the callback, so pressing Restart reaches onDialogResult with
					// request 1.
					DialogBoxManager.showDialog(1, "" + Utility.getAppLabel(), "A Previous game profile found, we're now loading your previous game profile.", new String[]{"Restart"}, null, this);
				} else {
					Utility.saveString("preferredSnapshot", "gameKVStorage");
				}
			}
			else if (snapshotNames.size() == 1 && !snapshotNames.get(0).equals("gameKVStorage")) {
				log("Only one snapshot found which is not default, we will load that snapshot");
				Utility.saveString("preferredSnapshot", snapshotNames.get(0));
			} else if (snapshotNames.contains("gameKVStorage") && snapshotNames.size() > 1) {
				log("Multiple snapshots found on cloud with default Snapshot");
				if (ExtensionManager.launchCount == 1) {
					DialogBoxManager.showDialog(1, "" + Utility.getAppLabel(), "A Previous game profile found, we're now loading your previous game profile.", new String[]{"Restart"}, null, this);
				} else {
					Utility.saveString("preferredSnapshot", "gameKVStorage");
				}
			} else if (!snapshotNames.contains("gameKVStorage") && snapshotNames.size() > 0) {
				if (ExtensionManager.launchCount == 1) {
					DialogBoxManager.showDialog(0, "" + Utility.getAppLabel(), "Previous game data found. Select Your Save to load", new String[]{"Ok"}, new Runnable[]{new Runnable() {
						@Override
						public void run() {
							// The player's choice comes back to CloudSyncManager.onActivityResult
							// under request code 111, which showSavedGamesUI uses.
							showSavedGamesUI();
						}
					}}, null);

				} else
					Utility.saveString("preferredSnapshot", "gameKVStorage");
			}
			return false;
		} else
			log("Selected Snapshot : " + currentSnapshot);

		return apiClient.isConnected();
	}

	/**
	 * Blocks its caller, polling every second until the callback has filled uiSnapshotNames. The
	 * list is replaced by an empty one before the load starts, so a reader during the load sees
	 * only the names added so far.
	 */
	public static void loadUiSnapshots() {
		// Load list of game snapshots
		uiSnapshotNames = new ArrayList<String>();
		uiListLoaded = false;
		Games.Snapshots.load(PlayGamesService.getClient(), false).setResultCallback(new ResultCallback() {
			@Override
			public void onResult(Result result) {
				log("Fetched snapshot list For UI: ");
				for (SnapshotMetadata m : ((Snapshots.LoadSnapshotsResult) result).getSnapshots()) {
					uiSnapshotNames.add(m.getUniqueName());
					log("UI list = " + m.getUniqueName());
				}
				uiListLoaded = true;
			}
		});

		while (!uiListLoaded) {
			Utility.sleep(1000);
		}
	}

	public static void showSavedGamesUI() {
		// Runs on a new thread because commitGame can wait for a commit already in progress before
		// the picker opens.
		log("showSavedGamesUI()");
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Does nothing unless the client is connected or the login status is exactly 1;
				// the current profile is committed first only when a name is stored.
				if (PlayGamesService.isConnected() || PlayGamesService.getLoginStatus() == 1) {
					if (Utility.loadString("preferredSnapshot", null) != null)
						CloudSyncManager.commitGame();
					// Display Snapshot selection UI
					Utility.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Arguments are the title, the add and delete buttons enabled, and at
							// most 2 snapshots shown.
							Intent intent = Games.Snapshots.getSelectSnapshotIntent(PlayGamesService.getClient(), "Saved Game Profiles", true, true, 2);
							StartActivity.startActivityForResult((Activity) ExtensionManager.appContext, intent, 111);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Opens configured snapshot and fetches data
	 */
	@Override
	public boolean fetchData() {
		log("fetchData()");
		// Snapshot path not yet configured
		if (Utility.loadString("preferredSnapshot", null) == null) {
			log("fetchData() --> Snapshot not selected");
			return false;
		}

		if (!PlayGamesService.isConnected()) {
			log("Google Api client not connected");
			return false;
		}

		// Open snapshot

		try {
			// Blocks until the open and any conflict resolution have finished.
			snapshot = openSnapshot();
		}
		// Means Google Play Game services not enables on server
		catch (IllegalStateException e) {
			((Activity) ExtensionManager.appContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText((Context) ExtensionManager.appContext, "'Saved Games' feature not enabled from developer console!", Toast.LENGTH_LONG).show();
				}
			});
			e.printStackTrace();
			snapshot = null;
		} catch (Exception e) {
			e.printStackTrace();
			snapshot = null;
		}
		// Any failure leaves snapshot null, which makes commitData return false until a later
		// fetch succeeds.
		if (snapshot == null) {
			log("Some error occured while retriving Snapshot");
		} else {
			try {
				// Decodes with the platform default charset, matching the getBytes call in
				// commitData; empty contents become an empty map plus a fresh timestamp.
				byte[] data = snapshot.getSnapshotContents().readFully();
				String jsonString = new String(data);
				log("Recieved Data : " + jsonString);
				snapshotData = new SnapshotData(jsonString);
				dataFetched = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A read or parse failure returns false but leaves snapshot set, so a later commit
				// can still write to it.
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the preferred snapshot object
	 *
	 * @return Snapshot object
	 */
	private Snapshot openSnapshot() {
		log("Getting snapshot " + Utility.loadString("preferredSnapshot", null));
		// createIfNotFound is true, so a name with no snapshot yet gets a new, empty one; await
		// blocks the calling thread.
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(apiClient, Utility.loadString("preferredSnapshot", null), true).await();

		DebugLog.log("Snapshot result " + result.getStatus());
		return resolveSnapshot(result);
	}

	/**
	 * Resolves conflict between two snapshots
	 *
	 * @param result
	 * @return resolved snapshot object
	 */
	private Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result) {
		Snapshot snapshot = null;
		int status = result.getStatus().getStatusCode();

		// Any status other than OK or a conflict is logged and gives null.
		if (status == GamesStatusCodes.STATUS_OK) {
			snapshot = result.getSnapshot();
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			log("Conflict occured !!!");
			// Resolve conflict
			// get both snapshots
			Snapshot mSnapshot = result.getSnapshot();
			Snapshot mConflictSnapshot = result.getConflictingSnapshot();
			try {
				byte[] data = mSnapshot.getSnapshotContents().readFully();
				String jsonString = new String(data);
				SnapshotData baseData = new SnapshotData(jsonString);
				log("Base version data : " + jsonString);
				data = mConflictSnapshot.getSnapshotContents().readFully();
				String conflictJsonString = new String(data);
				SnapshotData conflictData = new SnapshotData(conflictJsonString);
				log("Conflicting version data : " + conflictJsonString);
				// Picks the latest snapshot
				int acceptedVer = CloudSyncManager.compareSnapshots(baseData, conflictData);
				if (acceptedVer == 0) {
					log("Accepted data : " + jsonString);
					snapshot = mSnapshot;
				} else {
					log("Accepted data : " + conflictJsonString);
					snapshot = mConflictSnapshot;
				}
				// Resolving can report a further conflict, so the new result goes back through
				// this method until it reaches OK or an error.
				result = Games.Snapshots.resolveConflict(apiClient, result.getConflictId(), snapshot).await();
				snapshot = resolveSnapshot(result);
			} catch (Exception e) {
				e.printStackTrace();
				// Any read, parse or resolve failure ends with no snapshot.
				snapshot = null;
			}
		} else {
			log("Error encountered while retriving snapshot object." + result.getStatus().getStatusCode());
		}
		return snapshot;
	}

	@Override
	public Map<String, String> getData() {
		try {
			// Returns the blob's map only on launch count 1 or while switchProfile has syncing
			// set; otherwise, or if snapshotData is still null, the result is null, so callers
			// must handle null.
			if (ExtensionManager.launchCount == 1 || CloudSyncManager.syncing)
				return snapshotData.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Commits changes
	 */
	@Override
	public boolean commitData() {
		// Snapshot path not yet configured
		if (Utility.loadString("preferredSnapshot", null) == null) {
			log("commitData() --> Snapshot not selected");
			return false;
		}

		log("commitData()");

		if (snapshotData == null || snapshot == null) {
			DictionaryKeyValue failReasons = new DictionaryKeyValue();
			if (snapshotData == null)
				failReasons.put("fail reason", "blob is null");
			if (snapshot == null)
				failReasons.put("fail reason", "snapshot is null");
			return false;
		}

		if (!PlayGamesService.isConnected()) {
			log("Google Api client not connected");
			return false;
		}

		// Refetches while the snapshot is set but has no contents; a failed open sets snapshot to
		// null and ends the loop.
		while (snapshot != null && snapshot.getSnapshotContents() == null) {
			log("Retrieving snapshot");
			fetchData();
		}

		// commit data json string
		SnapshotMetadataChange.Builder metaBuilder = new SnapshotMetadataChange.Builder().setDescription("Last played at " + new Date());
		// Adds a cover image only when the ids map holds a launcher icon id, which is parsed as an
		// integer resource id.
		String appIcon = (String) ExtensionManager.idsDict.get("ic_launcher_id");
		if(appIcon!=null)
			metaBuilder.setCoverImage(BitmapFactory.decodeResource(((Activity) ExtensionManager.appContext).getResources(), Integer.parseInt(appIcon)));

		// Set profile name
		String name = Utility.loadString("preferredSnapshot", null);
		// Replaces the "Last played at" description set above with the profile name, showing
		// "gameKVStorage" as "Default".
		metaBuilder.setDescription(name.equals("gameKVStorage") ? "Default": name);

		// The blob is rebuilt from the preferences as they are now, not from what was fetched.
		snapshotData = new Utility().getAllPreferences();

		// A fresh timestamp lets this copy win the timestamp comparison against older conflicting
		// copies.
		snapshotData.updateTimestamp(); // Update timestamp
		// Commit
		String jsonString = snapshotData.toString();
		log("Sending data : " + jsonString);
		snapshot.getSnapshotContents().writeBytes(jsonString.getBytes());
		// commitAndClose closes the snapshot and await blocks until it finishes; only the returned
		// status decides the result.
		Snapshots.CommitSnapshotResult contentResult = Games.Snapshots.commitAndClose(apiClient, snapshot, metaBuilder.build()).await();

		if (contentResult.getStatus().isSuccess()) {
			log("Commit is successful");
			return true;
		} else
			return contentResult.getStatus().isSuccess();
	}

	@Override
	public void onDialogResult(int requestCode, int responseCode, Runnable[] intent) {
		// Acts only on request 1 with response 0, the Restart dialog from initialize, and switches
		// to the default profile on a new thread because switchProfile blocks on commit and fetch.
		if (requestCode == 1 && (responseCode == 0)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CloudSyncManager.switchProfile("gameKVStorage");
				}
			}).start();
		}
	}
}
