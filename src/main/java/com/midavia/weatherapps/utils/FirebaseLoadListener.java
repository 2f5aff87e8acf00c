/*
 * Glide listener for a bitmap request on a Firebase Storage reference. A successful load is logged
 * and posted to the callback through the handler. A failure starts a second load of the same path
 * from S3, and an AwsFallbackCallback forwards the outcome of that load to this listener's
 * callback. The path, executor, handler and callback are stored because the fallback reuses them.
 */
package com.midavia.weatherapps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutorService;

class FirebaseLoadListener implements RequestListener {
    final Context context;
    final String path;
    final ExecutorService service;
    final Handler handler;
    final GlideImageLoader.GlideImageLoadCallback callback;

    FirebaseLoadListener(Context context, String path, ExecutorService service, Handler handler, GlideImageLoader.GlideImageLoadCallback callback) {
        this.context = context;
        this.path = path;
        this.service = service;
        this.handler = handler;
        this.callback = callback;
    }

    public boolean deliverBitmap(Bitmap bitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Utilities.log(context, "GlideImageLoader", "Image downloaded from Firebase Storage");
        handler.post(() -> callback.onResourceLoaded(bitmap, dataSource));
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        //We've failed to download from Firebase Storage, downloading from fallback AWS instance
        Utilities.log(context, "GlideImageLoader", "Glide unable to download from Firebase for path:" + path);
        // The callback is not told about the Firebase failure. It hears only the outcome of the S3
        // attempt, whose URL signing runs on the stored executor.
        GlideImageLoader.loadFromAws(context, path, service, new AwsFallbackCallback(this));
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast holds because the request that this listener watches is built with asBitmap().
        return deliverBitmap((Bitmap)resource, model, target, dataSource, isFirstResource);
    }
}
