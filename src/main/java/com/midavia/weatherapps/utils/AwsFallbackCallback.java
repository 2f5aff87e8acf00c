/*
 * Receives the outcome of the S3 fallback load that a FirebaseLoadListener starts, and passes the
 * bitmap or error to that listener's callback by posting through the listener's handler, so it
 * reaches the caller on that handler's thread.
 */
package com.midavia.weatherapps.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;

class AwsFallbackCallback implements GlideImageLoader.GlideImageLoadCallback {
    final FirebaseLoadListener outer;

    AwsFallbackCallback(FirebaseLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResourceLoaded(Object resource, DataSource dataSource) {
        postResult((Bitmap)resource, dataSource);
    }

    public void postResult(Bitmap bitmap, DataSource dataSource) {
        outer.handler.post(() -> outer.callback.onResourceLoaded(bitmap, dataSource));
    }

    @Override
    public void onError(Exception exception) {
        outer.handler.post(() -> outer.callback.onError(exception));
    }
}
