// Stand-in for a Firestore DocumentReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get(Source source) {
        // The read happens synchronously here, giving an already completed task.
        return Tasks.forResult(new DocumentSnapshot(id, firestore.read(collection, id, source), new SnapshotMetadata(source == Source.CACHE)));
    }
}
