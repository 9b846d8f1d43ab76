package com.taltavik.riextensions.cloud;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.taltavik.riextensions.ExtensionListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloudsync.google.CloudStorage;
import com.taltavik.riextensions.cloudsync.google.GooglePlayStorage;
import com.taltavik.riextensions.dialogs.InputDialog;
import com.taltavik.riextensions.ui.dialog.DialogBoxManager;
import com.taltavik.riextensions.ui.dialog.DialogCallback;
import com.taltavik.riextensions.ui.dialog.DialogHandler;
import com.taltavik.riextensions.ui.dialog.impl.ProgressDialogHandler;
import com.taltavik.riextensions.utilities.DebugLog;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Map;

/**
 * Singleton that ties lifecycle callbacks, profile dialogs and name input to the cloud backend.
 * Almost all state is static.
 */
public class CloudSyncManager implements ExtensionListener, InputDialog.InputDialogListener, DialogCallback {
	public static boolean syncing = false;
	public static boolean ready;

	private static CloudSyncManager instance; // Singleton instance
	static CloudStorage cloudStorage;
	private static CloudSyncListener listener; // Listener for callbacks

	private static Thread syncThread;
	private static Thread commitThread;
	private static boolean creatingNewSnapshot;

	public static void log(String log) {
		DebugLog.log("CloudSyncManager >> " + log);
	}

	/**
	 * Singleton constructor
	 */
	public CloudSyncManager() {
		// Every construction replaces the shared instance, so the last one created receives
		// callbacks.
		instance = this;
	}

	/**
	 * Returns single instance of this class
	 *
	 * @return CloudSyncManager instance
	 */
	public static CloudSyncManager getInstance() {
		if (instance == null) {
			instance = new CloudSyncManager();
		}
		return instance;
	}

	public static void init() {
		log("_init");
		ExtensionManager.listeners.add(getInstance()); // Listen to lifecycle callbacks
		cloudStorage = new GooglePlayStorage(); // Initialize cloud storage
		// syncGame only starts a thread, so the flags below are set before that thread does any
		// work.
		syncGame();
		syncing = false;
		ready = true;
		creatingNewSnapshot = false;
		InputDialog.setListener(getInstance());
	}

	/** Forgets a sync or profile creation left unfinished (the stored values were reloaded). */
	public static void reset() {
		syncing = false;
		creatingNewSnapshot = false;
	}

	public static void setListener(CloudSyncListener cloudSyncListener) {
		log("CloudSyncListener set to " + cloudSyncListener);
		listener = cloudSyncListener;
	}

	/**
	 * Initializes cloud storage and reads from cloud on a background thread
	 */
	public static void syncGame() {
		log("syncGame()");
		// Only one sync thread runs at a time. A call made while one is alive is dropped, not
		// queued.
		if (cloudStorage != null && (syncThread == null || !syncThread.isAlive())) {
			syncThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// This may block until the Play Games client connects or sign-in fails.
					boolean initResult = cloudStorage.initialize();
					if (listener != null) {
						log("Calling listener : " + listener);
						listener.onInitialized(initResult);
					} else
						log("failed to call listener.onCloudSyncInitialized()");
					if (initResult) {
						boolean fetchResult = cloudStorage.fetchData();
						try {
							if (listener != null)
								listener.onDataFetched(fetchResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			syncThread.start();
		}
	}

	/**
	 * Retrieves data fetched from cloud
	 */
	public static Map<String, String> getSyncedData() {
		return cloudStorage.getData();
	}

	/**
	 * Commits data to cloud storage
	 */
	public static synchronized void commitGame() {
		// Blocks the caller, polling once a second, until the previous commit finishes. Because
		// the method is synchronized, waiting callers go through one at a time.
		while (commitThread != null && commitThread.isAlive()) {
			log("Cloud Sync already in progress waiting in queue");
			Utility.sleep(1000);
		}
		if (cloudStorage != null && (commitThread == null || !commitThread.isAlive())) {
			commitThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean commitRes = cloudStorage.commitData();

					if (listener != null)
						listener.onDataCommitted(commitRes);
					// Re-reads the cloud after each commit, which also reopens the snapshot that
					// commitAndClose closed.
					syncGame();
				}
			});
			commitThread.start();
		}
	}

	/**
	 * Compares two snapshot objects
	 *
	 * @return If returned value is 0 then first object is considered relevant else
	 * second object is relevant
	 */
	public static int compareSnapshots(SnapshotData s1, SnapshotData s2) {
		long timeStampS1 = s1.getTimestamp();
		long timeStampS2 = s2.getTimestamp();
		// Equal timestamps return 1, so on a tie the second snapshot wins.
		return (timeStampS1 > timeStampS2) ? 0 : 1;
	}

	/**
	 * Lifecycle callbacks from ExtensionListener
	 */

	@Override
	public void onStart() {
		log("onStart()");
	}

	@Override
	public void onPause(Object data) {
	}

	@Override
	public void onResume(Object data) {
		log("onResume()");
	}

	@Override
	public void onBackKey(Object data) {
	}

	@Override
	public void onStop() {
		log("onStop()");
		// commitGame can sleep and wait on the network, so it runs off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CloudSyncManager.commitGame();
			}
		}).start();
	}

	@Override
	public void onExit(Object data) {
		log("onExit()");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object _data) {
		// Handle snapshot selection
		if (requestCode == 111) {
			// This request code matches the one passed to startActivityForResult in
			// GooglePlayStorage.showSavedGamesUI.
			log("Save Games Ui on Activity Result");
			Intent data = (Intent) _data;
			// A null intent means the picker was dismissed. The default profile is stored only if
			// none exists and no new-profile name is pending.
			if (data == null) {
				if (!creatingNewSnapshot) {
					log("Player refused to select any option and came back");
					if (Utility.loadString("preferredSnapshot", null) == null) {
						log("Creating Default snapshot gameKVStorage");
						Utility.saveString("preferredSnapshot", "gameKVStorage");
						pendingSnapshotName = "gameKVStorage";
					}
				}
				return;
			}

			pendingSnapshotName = "";
			if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) { // User selects a snapshot.
				log("Snapshot has data");
				SnapshotMetadata snapshotMetadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
				pendingSnapshotName = snapshotMetadata.getUniqueName();
			} else {
				// User is creating a new Snapshot and provides a unique name.
				if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) { // run another thread to load the list of already existing Snapshots to check if a user is trying to enter same name.
					// Fills uiSnapshotNames so onInputEntered can reject duplicate names.
					// loadUiSnapshots blocks until the list arrives, so it runs on its own thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							GooglePlayStorage.loadUiSnapshots();
						}
					}).start();
					log("Creating a new Snapshot");
					// This flag suppresses the switch dialog below, and the default on dismissal,
					// until a name is entered.
					creatingNewSnapshot = true;
					InputDialog.showInputDialog(1001, "Enter a Profile Name.");
				}
			}

			// loadString may return null, and equals(null) is false, so an unset profile counts as
			// different.
			if (pendingSnapshotName.equals(Utility.loadString("preferredSnapshot", null))) { // Already selected
				log("no need to restart game current snapshot is preffered snapshot " + pendingSnapshotName);
			} else {
				if (!creatingNewSnapshot) { // Above method will take care of creating a new snapshot
					// Different than currently selected.
					log("Will Restart Game since current snapshot is different than preffered snapshot " + pendingSnapshotName);
					log("Current preffered snapshot = " + Utility.loadString("preferredSnapshot", null));
					DialogBoxManager.showDialog(1, "Cloud Sync", "Do you want to switch profile?", new String[]{"Yes", "No"}, null, this);
				}
			}
		}
	}

	/**
	 * Set by the picker or name input and read when dialog 2 is confirmed. Both paths use this
	 * same instance as the callback.
	 */
	private String pendingSnapshotName;
	private static DialogHandler progressDialog;

	@Override
	public void onDialogResult(int index, int result, Runnable[] afterExecution) {
		// Dialog ids: 1 asks to switch, 2 announces the restart, 999 asks for the name again.
		if (index == 1) {
			if (result == 0) { // Yes.
				DialogBoxManager.showDialog(2, "Cloud Sync", "Game will restart to restore profile.", new String[]{"Restart"}, null, this);
			}
		} else if (index == 2) {
			// Switch snapshot
			new Thread(new Runnable() {
				@Override
				public void run() {
					switchProfile(pendingSnapshotName);
				}
			}).start();
		} else if (index == 999) {
			InputDialog.showInputDialog(1001, "Enter a Profile Name.");
		}
	}

	@Override
	public void runActions(int requestCode, int actionFlag, Runnable[] actions) {
	}

	@Override
	public void onInputEntered(int i, String result) {
		log("User input recieved for = " + i);
		if (i == 1001) {
			creatingNewSnapshot = false;
			log("alert input string = " + result);
			if (result != null) {
				// Only space, |, *, +, _ and @ are rejected; every other character is accepted.
				if (!result.contains(" ") && !result.contains("|") && !result.contains("*") && !result.contains("+") && !result.contains("_") && !result.contains("@")) {// check invalid special character also space
					pendingSnapshotName = result;

					// Check if a profile with given name already exists
					if (!GooglePlayStorage.uiSnapshotNames.contains(result)) // Check if the profile exists in names collected from loadCall
					{
						// Choosing "Yes" leads through dialog 2 to switchProfile with
						// pendingSnapshotName.
						DialogBoxManager.showDialog(1, "Cloud Sync", "Game will restart to switch Profile, You can change your profile anytime from the main menu", new String[]{"Yes", "No"}, null, this);
					} else { // Notify user that a profile with the same name already exists
						DialogBoxManager.showDialog(999, "Cloud Sync", "Profile with name " + result + " Already exists, Please choose a different Profile name.", new String[]{"Ok"}, null, this);

					}
				} else {
					DialogBoxManager.showDialog(999, "Cloud Sync", "Profile Names Must not contain special characters and spaces, Please choose a different Profile name.", new String[]{"Ok"}, null, this);

				}
			}
		}
	}

	/**
	 * Order matters: save the current profile, wipe preferences, store the new name, fetch, then
	 * recreate the activity. Call this off the UI thread, because commitData and fetchData await
	 * results.
	 */
	public static void switchProfile(final String name) {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog = new ProgressDialogHandler(0);
				progressDialog.setMessage("Syncing Game");
				progressDialog.setVisible(true);
			}
		});

		syncing = true;

		// Commit
		boolean commitRes = cloudStorage.commitData();
		// If no profile was stored yet, a failed commit does not stop the switch.
		if (!commitRes && Utility.loadString("preferredSnapshot", null) != null) { // the current profile could not be saved: it stays, with its values
			syncing = false;
			Utility.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.setVisible(false);
				}
			});
			return;
		}
		// ready stays false while preferences are wiped and reloaded.
		ready = false;

		// Clearing must happen before the new name is saved, or the clear would erase it.
		Utility.clearPreferences();

		// fetch new data
		Utility.saveString("preferredSnapshot", name);
		boolean fetchResult = cloudStorage.fetchData();
		ready = true;
		if (listener != null)
			listener.onDataFetched(fetchResult);

		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("Switching Snapshot : " + name);
				progressDialog.setVisible(false);
				// With storage nulled, syncGame and commitGame do nothing until init creates a new
				// one.
				cloudStorage = null;
				((Activity) ExtensionManager.appContext).recreate();
			}
		});
	}
}
