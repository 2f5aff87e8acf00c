// Stand-in for the Firebase Cloud Storage UploadTask; callers name only its snapshot, StorageReference.putFile
// hands back a plain Task of it.
package com.google.firebase.storage;

public class UploadTask {
    public static class TaskSnapshot {
    }
}
