/*
 * Registers Firebase UI's loader so Glide can turn a StorageReference model into an InputStream
 * and decode it like any other source. The empty applyOptions keeps Glide's default options.
 */
package com.midavia.weatherapps.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Lets Glide load Firebase Storage references (GlideImageLoader); named in the manifest, where Glide
 * finds it.
 */
public class FirebaseGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append places this loader after Glide's built-in ones, which do not handle
        // StorageReference, so those models reach this factory.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
