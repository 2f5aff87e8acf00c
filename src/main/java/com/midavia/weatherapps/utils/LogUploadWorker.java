/*
 * WorkManager worker that uploads the local log file to Firebase Storage. doWork only queues
 * asynchronous tasks: first it deletes the remote copy, and once that finishes either way, it
 * uploads the file. On a successful upload it adds to the sent-log count and writes a log line.
 * doWork returns before any of these tasks complete.
 */
package com.midavia.weatherapps.utils;

import app.core.UserSettings;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

/**
 * Worker to upload log file to Firebase.
 */

public class LogUploadWorker extends Worker {

    public LogUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Called from the delete task's completion listener; it only forwards to uploadFile on the
     * given worker.
     */
    static void startUpload(LogUploadWorker worker, StorageReference desRef, Uri providerUri) {
        worker.uploadFile(desRef, providerUri);
    }

    private void uploadFile(StorageReference desRef, Uri providerUri) {
        // A failed upload is only logged to Logcat and leaves the sent count unchanged.
        desRef.putFile(providerUri).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("LogUploader", "upload fail");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // Only a log that reached storage is counted.
                UserSettings.addLogSentCount(getApplicationContext(), 1);
                // The count is read back after adding one, so the message shows the new total, for
                // example "3 log sent" after the third success.
                Utilities.writeLog(getApplicationContext(), "LogUploader", UserSettings.getLogSentCount(getApplicationContext()) + " log sent");
            }
        });
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference srcRef;
            StorageReference desRef;
            // Only this fixed file name is uploaded. If it is absent, the worker does nothing.
            File log = new File(Utilities.getLogDirectory(getApplicationContext()), "logV2.txt");

            if (log.exists()) {
                // The authority must match a FileProvider declared for the app; if it does not,
                // getUriForFile throws and the catch below logs it.
                Uri providerUri = FileProvider.getUriForFile(getApplicationContext(), "com.midavia.weatherbub.provider", log);
                srcRef = storage.getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET/");
                // The remote name is "bub-" plus the log identifier plus ".log", so a given
                // identifier always maps to the same object in bug_reports.
                desRef = srcRef.child("bug_reports").child(String.format("%s-%s.log", "bub", Utilities.getLogIdentifier(getApplicationContext())));
                // The complete listener runs after success and failure alike, so it alone starts the upload
                desRef.delete().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        startUpload(LogUploadWorker.this, desRef, providerUri);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("LogUploader", "delete failed");
                    }
                });
            }
        } catch (Exception e) {
            Utilities.writeLog(getApplicationContext(), "LogUploader", e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Success is returned in every case, including a missing file or a caught exception, so
        // WorkManager does not retry this work.
        return Result.success();
    }
}
