// Stand-in for a Firestore Query: the documents of a collection that pass every filter, in document id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final List<Predicate<Map<String, Object>>> filters;

    Query(FirebaseFirestore firestore, String collection, List<Predicate<Map<String, Object>>> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        // Objects.equals never matches an Integer or Double argument to a stored Long, while
        // Firestore compares numbers by value.
        return where(fields -> fields.containsKey(field) && Objects.equals(fields.get(field), value));
    }

    public Query whereIn(String field, List<? extends Object> values) {
        // An empty list here just matches nothing, where Firestore throws.
        return where(fields -> fields.containsKey(field) && values.contains(fields.get(field)));
    }

    public Query whereArrayContains(String field, Object value) {
        return where(fields -> fields.get(field) instanceof List && ((List<?>) fields.get(field)).contains(value));
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> all = new ArrayList<>(filters);
        all.add(filter);
        return new Query(firestore, collection, all);
    }

    public Task<QuerySnapshot> get(Source source) {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (String id : firestore.documentIds(collection)) {
            Map<String, Object> fields = firestore.read(collection, id, source);
            if (fields != null && filters.stream().allMatch(filter -> filter.test(fields))) {
                documents.add(new DocumentSnapshot(id, fields, new SnapshotMetadata(source == Source.CACHE)));
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents, new SnapshotMetadata(source == Source.CACHE)));
    }
}
