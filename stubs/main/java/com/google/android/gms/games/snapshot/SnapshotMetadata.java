/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
    private final String uniqueName;

    public SnapshotMetadata(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the unique name goes into the parcel; Play Games' metadata also parcels title,
     * description and other fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        public SnapshotMetadata createFromParcel(Parcel source) {
            return new SnapshotMetadata(source.readString());
        }

        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
