/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's saved games, kept in memory: each name holds the committed bytes. A version saved
 * from another device (putConflict) makes the next open of that name report a conflict.
 */
public class SavedGames implements Snapshots {
    public final Map<String, byte[]> saved = new LinkedHashMap<String, byte[]>();
    public final Map<String, String> descriptions = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> conflicts = new LinkedHashMap<String, byte[]>();

    public synchronized void putConflict(String name, byte[] data) {
        conflicts.put(name, data);
    }

    /**
     * forceReload is ignored here, whereas Play Games' load refetches from the server when it is
     * true.
     */
    public synchronized PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload) {
        final List<SnapshotMetadata> list = new ArrayList<SnapshotMetadata>();
        for (String name : saved.keySet()) list.add(new SnapshotMetadata(name));
        return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult() {
            public Iterable<SnapshotMetadata> getSnapshots() {
                return list;
            }

            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }
        });
    }

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title)
                .putExtra("allowAdd", allowAddButton).putExtra("allowDelete", allowDelete).putExtra("maxSnapshots", maxSnapshots);
    }

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        int status = GamesStatusCodes.STATUS_OK;
        Snapshot snapshot = null, conflicting = null;
        if (!client.isConnected()) {
            status = 4; // sign-in required
        } else if (!saved.containsKey(fileName) && !createIfNotFound) {
            status = GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND;
        } else {
            byte[] data = saved.containsKey(fileName) ? saved.get(fileName) : new byte[0];
            snapshot = new Snapshot(new SnapshotMetadata(fileName), data);
            if (conflicts.containsKey(fileName)) {
                status = GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT;
                conflicting = new Snapshot(new SnapshotMetadata(fileName), conflicts.get(fileName));
            }
        }
        // The conflict id returned is the file name itself, which resolveConflict uses as the map
        // key; Play Games issues conflict ids apart from the snapshot's unique name.
        return openResult(status, snapshot, conflicting, fileName);
    }

    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        conflicts.remove(conflictId);
        saved.put(conflictId, snapshot.contents.readFullyUnchecked());
        return openResult(GamesStatusCodes.STATUS_OK, new Snapshot(snapshot.metadata, saved.get(conflictId)), null, null);
    }

    /**
     * Only the description is stored; the change's cover image is dropped, whereas Play Games
     * saves it with the snapshot.
     */
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        final Status status = new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : 4);
        if (status.isSuccess()) {
            saved.put(snapshot.metadata.getUniqueName(), snapshot.contents.readFullyUnchecked());
            descriptions.put(snapshot.metadata.getUniqueName(), change.description);
        }
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
            public Status getStatus() {
                return status;
            }
        });
    }

    private static PendingResult<OpenSnapshotResult> openResult(final int status, final Snapshot snapshot, final Snapshot conflicting, final String conflictId) {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            public Snapshot getSnapshot() {
                return snapshot;
            }

            public Snapshot getConflictingSnapshot() {
                return conflicting;
            }

            public String getConflictId() {
                return conflictId;
            }

            public Status getStatus() {
                return new Status(status);
            }
        });
    }
}
