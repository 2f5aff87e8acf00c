/*
 * The public entry points wrap the caller's callback in one that posts to a main-looper handler,
 * then start a Glide bitmap request on the storage reference, watched by a FirebaseLoadListener.
 * If that request fails, the listener calls loadFromAws, which signs an S3 URL on the given
 * executor and starts a second Glide request, watched by AwsLoadListener. Either way, the result
 * or error reaches the caller's callback on the main thread. Both load paths first reject a
 * finishing or destroyed Activity with an IllegalStateException.
 */
package com.midavia.weatherapps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.google.firebase.storage.StorageReference;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * Loads images from Firebase Storage with Glide, falling back to AWS S3 when Firebase fails.
 */

public abstract class GlideImageLoader {

    /**
     * Used at every layer of the chain. onResourceLoaded receives a Bitmap or a BitmapDrawable,
     * depending on which entry point was called.
     */
    public interface GlideImageLoadCallback<T> {
        void onResourceLoaded(Object resource, DataSource dataSource);
        void onError(Exception exception);
    }

    /**
     * Loads the image through a presigned AWS S3 URL.
     */
    static void loadFromAws(Context context, String localPath, ExecutorService executorService, GlideImageLoadCallback callback) {
        loadFromS3(context, localPath, executorService, callback);
    }

    public static void loadFromFirebase(Context context, StorageReference storageReference, String localPath, ExecutorService executorService, GlideImageLoadCallback callback) {
        // The wrapper below posts through this handler, so the caller's callback runs on the main
        // thread whatever thread the listener reports from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        loadFromFirebaseReference(context, storageReference, localPath, executorService, new GlideImageLoadCallback() {
            @Override
            public void onResourceLoaded(Object resource, DataSource dataSource) {
                postResult((Bitmap)resource, dataSource);
            }

            public void postResult(Bitmap bitmap, DataSource dataSource) {
                mainHandler.post(() -> callback.onResourceLoaded(bitmap, dataSource));
            }

            @Override
            public void onError(Exception exception) {
                mainHandler.post(() -> callback.onError(exception));
            }
        });
    }

    public static void loadFirebaseDrawable(Context context, StorageReference storageReference, String localPath, ExecutorService executorService, GlideImageLoadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        loadFromFirebaseReference(context, storageReference, localPath, executorService, new GlideImageLoadCallback() {
            @Override
            public void onResourceLoaded(Object resource, DataSource dataSource) {
                postResult((Bitmap)resource, dataSource);
            }

            public void postResult(Bitmap bitmap, DataSource dataSource) {
                mainHandler.post(() -> {
                    Resources resources = context.getResources();
                    // Building the drawable with the context's Resources gives it that display's
                    // density, and because this runs inside the posted task, it happens on the
                    // main thread.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
                    callback.onResourceLoaded(bitmapDrawable, dataSource);
                });
            }

            @Override
            public void onError(Exception exception) {
                mainHandler.post(() -> callback.onError(exception));
            }
        });
    }

    private static void loadFromS3(Context context, String localPath, ExecutorService executorService, GlideImageLoadCallback callback) {
        // Only an Activity context is checked, and any other context loads regardless. The error
        // here goes straight to the callback on the calling thread, not through the handler.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                callback.onError(new IllegalStateException("Activity is destroyed"));
                return;
            }
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // The credentials provider, the S3 client and the URL signing all run on the executor, off
        // the calling thread.
        executorService.execute(() -> {
            try {
                String urlString;

                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        context.getApplicationContext(),
                        "YOUR_COGNITO_IDENTITY_POOL_ID",
                        Regions.US_WEST_2
                );
                AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
                s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));

                Calendar expiration = Calendar.getInstance();
                expiration.setTime(new Date());
                // The signed URL stops working one hour after this moment, and it is loaded
                // straight away below.
                expiration.add(Calendar.HOUR, 1);

                // Only a single leading slash is dropped to form the object key: "/icons/sun.png"
                // becomes "icons/sun.png", while "//x" becomes "/x".
                String usePath = (localPath.startsWith("/") ? localPath.substring(1) : localPath);

                URL presignedUrl = s3Client.generatePresignedUrl("app-media-bucket", usePath, expiration.getTime());
                urlString = presignedUrl.toString();

                // The presigned URL carries credentials, so only the object path is logged
                Utilities.log(context, "GlideImageLoader", "AWS URL generated for: " + usePath);

                // The Glide request is started from a message on the main looper. Its outcome
                // arrives through AwsLoadListener, not through the catch below.
                mainHandler.post(() -> {
                    Glide.with(context.getApplicationContext())
                            .asBitmap()
                            .load(urlString)
                            .listener(new AwsLoadListener(context, mainHandler, callback))
                            .submit();
                });
                return;

            } catch (Exception e) {
                Utilities.log(context, "GlideImageLoader", "AWS S3 error: " + e.getMessage());
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private static void loadFromFirebaseReference(Context context, StorageReference firebaseRef, String localPath, ExecutorService executorService, GlideImageLoadCallback callback) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                callback.onError(new IllegalStateException("Activity is destroyed"));
                return;
            }
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // Glide.with on the application context ties the request to the app rather than an
        // Activity, so the check above is the only Activity lifecycle gate. The FutureTarget from
        // submit() is discarded, and results come only through the listener.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(firebaseRef)
                .listener(new FirebaseLoadListener(context, localPath, executorService, mainHandler, callback))
                .submit();
    }
}
