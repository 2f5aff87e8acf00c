// Stands in for FirebaseUI Storage's Glide loader (com.firebaseui:firebase-ui-storage): lets Glide load a Firebase
// Storage reference (the stand-in StorageReference) by reading the object's bytes.
package com.firebase.ui.storage.images;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(reference), new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                try {
                    // Reads the whole object into memory in one blocking call, while the real
                    // loader streams it through getStream.
                    callback.onDataReady(new ByteArrayInputStream(Tasks.await(reference.getBytes(Long.MAX_VALUE))));
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void cleanup() {
            }

            // Does nothing, so a started read runs to its end, while the real fetcher cancels its
            // stream task.
            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                return DataSource.REMOTE;
            }
        });
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        return true;
    }
}
