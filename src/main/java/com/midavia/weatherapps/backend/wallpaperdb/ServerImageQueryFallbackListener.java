/*
 * Finishes an image query after the cache returned nothing usable. A non-empty server result is
 * handed to WallpaperDB.handleImageQuerySnapshot. An empty result or a failed query is logged,
 * recorded with CrashLogger and reported through the query listener's onError. Theme, weather
 * object and listener all come from the CacheImageQueryListener that started it.
 */
package com.midavia.weatherapps.backend.wallpaperdb;

import app.core.CrashLogger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.midavia.weatherapps.utils.Utilities;

class ServerImageQueryFallbackListener implements OnCompleteListener<QuerySnapshot> {


    final CacheImageQueryListener outer;


    ServerImageQueryFallbackListener(CacheImageQueryListener outer) {
        this.outer = outer;
    }


    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            // Checking for documents here keeps handleImageQuerySnapshot, which takes the first
            // sorted entry, from running on an empty list.
            if (!task.getResult().isEmpty()) {
                WallpaperDB.handleImageQuerySnapshot(outer.context, task.getResult(), outer.object, outer.theme, outer.size, outer.listener);
            } else {
                String err = " no records for " + outer.theme + " theme found on server";
                Utilities.log(outer.context, "WALLPAPER_DB_TAG", err);
                CrashLogger.recordException(new Exception("WallpaperDB.queryImagesTable - no records found for theme on server"));
                outer.listener.onError(err);
            }
        } else {
            String err = " unable to query theme " + outer.theme + " from server";
            // When the exception carries a message, that message replaces the default text and the
            // theme name is dropped.
            if (task.getException().getLocalizedMessage() != null) {
                err = "Exception:" + task.getException().getLocalizedMessage();
            }
            Utilities.log(outer.context, "WALLPAPER_DB_TAG", err);
            CrashLogger.recordException(task.getException());
            outer.listener.onError(err);
        }
    }

}
