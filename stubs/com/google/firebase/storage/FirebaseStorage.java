// Stand-in for Firebase Cloud Storage: the object gs://BUCKET/PATH is the file stubs/storage/BUCKET/PATH.
package com.google.firebase.storage;

import java.io.File;
import java.net.URI;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public static FirebaseStorage getInstance(String url) {
        // The url is ignored; the bucket comes from getReferenceFromUrl.
        return new FirebaseStorage();
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        URI uri = URI.create(fullUrl);
        return new StorageReference(new File(new File("stubs/storage", uri.getAuthority()), uri.getPath()));
    }
}
