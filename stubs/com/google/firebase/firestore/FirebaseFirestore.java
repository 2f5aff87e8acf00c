// Stand-in for Cloud Firestore: a document store seeded from stubs/data/firestore.json (collection -> document id -> fields).
// Integers are kept as Long, maps as HashMap, arrays as ArrayList, as Firestore hands them out. A document read from
// the server also lands in the local cache, which is all that Source.CACHE reads see.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final Set<String> cachedPaths = Collections.synchronizedSet(new HashSet<>());

    private FirebaseFirestore(JSONObject data) throws JSONException {
        for (Iterator<String> names = data.keys(); names.hasNext(); ) {
            String name = names.next();
            collections.put(name, new TreeMap<>((Map<String, Map<String, Object>>) toJava(data.getJSONObject(name))));
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            try {
                String json = new String(Files.readAllBytes(Paths.get("stubs/data/firestore.json")), StandardCharsets.UTF_8);
                instance = new FirebaseFirestore(new JSONObject(json));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    Set<String> documentIds(String collection) {
        return collections.containsKey(collection) ? collections.get(collection).keySet() : Collections.emptySet();
    }

    // the fields of a document, or null when it does not exist or (for the cache) was never read from the server
    Map<String, Object> read(String collection, String id, Source source) {
        String path = collection + "/" + id;
        if (source == Source.CACHE && !cachedPaths.contains(path)) {
            return null;
        }
        cachedPaths.add(path);
        return collections.containsKey(collection) ? collections.get(collection).get(id) : null;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // A JSON null stays JSONObject.NULL here, while Firestore gives null for a field holding
        // null.
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
