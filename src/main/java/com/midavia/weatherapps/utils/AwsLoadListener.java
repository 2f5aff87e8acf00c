/*
 * Glide listener for the bitmap request made from a presigned S3 URL; it posts the loaded bitmap
 * or the failure to the callback through the given handler, and logs failures first.
 */
package com.midavia.weatherapps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class AwsLoadListener implements RequestListener {
    final Context context;
    final Handler handler;
    final GlideImageLoader.GlideImageLoadCallback callback;

    AwsLoadListener(Context context, Handler handler, GlideImageLoader.GlideImageLoadCallback callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Returning false lets Glide still hand the bitmap to the request's own target once the
     * callback has been queued.
     */
    public boolean deliverBitmap(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        handler.post(() -> callback.onResourceLoaded(resource, dataSource));
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        String error = "Failed to load from AWS URL: " + e.getMessage();
        Utilities.log(context, "GlideImageLoader", error);
        // The GlideException itself is forwarded as the error, and returning false below lets the
        // request's target receive the failure as well.
        handler.post(() -> callback.onError(e));
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return deliverBitmap((Bitmap)resource, model, target, dataSource, isFirstResource);
    }
}
