// Stand-in for a Firebase Cloud Storage reference: a file under stubs/storage (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    // the object's content; a missing object fails as the service does
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        // maxDownloadSizeBytes is ignored here, while Firebase Storage fails the task for an
        // object larger than it.
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        return file.delete() ? Tasks.forResult(null) : Tasks.forException(new FileNotFoundException("Object does not exist at location."));
    }

    // uploads the content behind the uri (read through the app's ContentResolver) to this object; the stream closes the
    // descriptor, as the host's ParcelFileDescriptor.close reaches into java.io.FileDescriptor by reflection
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try (InputStream in = new FileInputStream(FirebaseApp.getInstance().getApplicationContext().getContentResolver()
                .openFileDescriptor(uri, "r").getFileDescriptor())) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The copy is finished before the task is handed back already complete, while Firebase
            // Storage uploads in the background.
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
