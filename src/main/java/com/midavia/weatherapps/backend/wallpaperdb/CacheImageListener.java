/*
 * Completes the cache-first read of one wallpaper image document. A document found in Firestore's
 * local cache goes straight to WallpaperDB.populateImageMeta. Otherwise the same reference is read
 * from the server, and a ServerImageFallbackListener reuses this object's fields to finish the
 * request. All fields are fixed at construction, so both steps describe the same request.
 */
package com.midavia.weatherapps.backend.wallpaperdb;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Source;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

class CacheImageListener implements OnCompleteListener<DocumentSnapshot> {


    final Context context;
    final String theme;
    final WallpaperDB.WidgetSize size;
    final WeatherDataObject object;
    final WallpaperDB.GetImageResultListener listener;
    final DocumentReference reference;


    CacheImageListener(Context context, String theme, WallpaperDB.WidgetSize size, WeatherDataObject object, WallpaperDB.GetImageResultListener listener, DocumentReference reference) {
        this.context = context;
        this.theme = theme;
        this.size = size;
        this.object = object;
        this.listener = listener;
        this.reference = reference;
    }


    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        // A document absent from the cache can arrive as a failed task or as a snapshot that does
        // not exist; both cases take the server path.
        if (task.isSuccessful() && task.getResult().exists()) {
            WallpaperDB.populateImageMeta(context, task.getResult(), theme, size, object, listener);
        } else {
            // Not cached: ask the server
            reference.get(Source.SERVER)
                    .addOnCompleteListener(new ServerImageFallbackListener(this));
        }
    }

}
