// Stand-in for the Firestore SnapshotMetadata.
package com.google.firebase.firestore;

/**
 * Unlike Firestore's class, it has no pending-writes flag.
 */
public class SnapshotMetadata {
    private final boolean fromCache;

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
