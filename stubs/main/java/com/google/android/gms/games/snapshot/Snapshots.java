/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Snapshots {
    String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload);

    Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots);

    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound);

    PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot);

    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change);

    interface LoadSnapshotsResult extends Result {
        Iterable<SnapshotMetadata> getSnapshots();
    }

    interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    /**
     * Carries only a status here; in Play Games this result also gives the committed snapshot's
     * metadata through getSnapshotMetadata().
     */
    interface CommitSnapshotResult extends Result {
    }
}
