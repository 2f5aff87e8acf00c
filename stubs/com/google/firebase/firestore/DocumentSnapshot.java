// Stand-in for a Firestore DocumentSnapshot; a document that does not exist has no fields. Timestamps are kept as
// ISO-8601 strings in the data file and read with getDate.
package com.google.firebase.firestore;

import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> fields;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(String id, Map<String, Object> fields, SnapshotMetadata metadata) {
        this.id = id;
        this.fields = fields;
        this.metadata = metadata;
    }

    public boolean exists() {
        return fields != null;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return fields == null ? null : fields.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        // Casts straight to Long, so a stored Double throws ClassCastException here, while
        // Firestore converts any number to a long.
        return (Long) get(field);
    }

    public Date getDate(String field) {
        return get(field) == null ? null : Date.from(Instant.parse(getString(field)));
    }

    public Map<String, Object> getData() {
        return fields == null ? null : new HashMap<>(fields);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
