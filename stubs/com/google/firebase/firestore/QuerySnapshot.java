// Stand-in for a Firestore QuerySnapshot.
package com.google.firebase.firestore;

import java.util.List;

/**
 * Unlike Firestore's QuerySnapshot, this one is not Iterable, so callers must use getDocuments.
 */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;
    private final SnapshotMetadata metadata;

    QuerySnapshot(List<DocumentSnapshot> documents, SnapshotMetadata metadata) {
        this.documents = documents;
        this.metadata = metadata;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
