/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final SnapshotMetadata metadata;
    final SnapshotContents contents;

    Snapshot(SnapshotMetadata metadata, byte[] data) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
