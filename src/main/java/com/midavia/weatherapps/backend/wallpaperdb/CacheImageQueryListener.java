/*
 * Completes the cache-first image query built by WallpaperDB.queryImageTable. Matching documents
 * in the local cache go to WallpaperDB.handleImageQuerySnapshot. Otherwise the stored Query is
 * rerun on the server, and a ServerImageQueryFallbackListener reads this object's fields to
 * finish. Keeping the Query lets the server run use exactly the same filters.
 */
package com.midavia.weatherapps.backend.wallpaperdb;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

class CacheImageQueryListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.QuerySnapshot> {


    final Context context;
    final WeatherDataObject object;
    final String theme;
    final WallpaperDB.WidgetSize size;
    final WallpaperDB.QueryImageTableListener listener;
    final Query query;


    CacheImageQueryListener(Context context, WeatherDataObject object, String theme, WallpaperDB.WidgetSize size, WallpaperDB.QueryImageTableListener listener, Query query) {
        this.context = context;
        this.object = object;
        this.theme = theme;
        this.size = size;
        this.listener = listener;
        this.query = query;
    }


    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        // An empty cached result counts as a miss, which also keeps handleImageQuerySnapshot from
        // ever receiving zero documents on this path.
        if (task.isSuccessful() && !task.getResult().isEmpty()) {
            WallpaperDB.handleImageQuerySnapshot(context, task.getResult(), object, theme, size, listener);
        } else {
            // Nothing cached: run the same query on the server
            query.get(Source.SERVER)
                    .addOnCompleteListener(new ServerImageQueryFallbackListener(this));
        }
    }

}
