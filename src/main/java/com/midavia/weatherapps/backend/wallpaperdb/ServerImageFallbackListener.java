/*
 * Finishes a single-image read after the cache missed. An existing server document is turned into
 * image metadata. A missing document or a failed read is logged, recorded with CrashLogger and
 * reported once through the original listener's onError. All request data comes from the
 * CacheImageListener that created this listener.
 */
package com.midavia.weatherapps.backend.wallpaperdb;

import app.core.CrashLogger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.midavia.weatherapps.utils.Utilities;

class ServerImageFallbackListener implements OnCompleteListener<DocumentSnapshot> {


    final CacheImageListener outer;


    ServerImageFallbackListener(CacheImageListener outer) {
        this.outer = outer;
    }


    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            if (task.getResult().exists()) {
                WallpaperDB.populateImageMeta(outer.context, task.getResult(), outer.theme, outer.size, outer.object, outer.listener);
            } else {
                // The reference was built from wdo's stored wallpaper id, so this branch means
                // that id has no document on the server.
                String error = " no records for " + outer.object.getWallpaperId() + " found on server";
                Utilities.log(outer.context, "WALLPAPER_DB_TAG", error);
                CrashLogger.recordException(new Exception("WallpaperDB.getImage no records found for id"));
                outer.listener.onError(error);
            }
        } else {
            String err = " unable to query theme " + outer.object.getWallpaperId() + " from server:";
            // A non-null exception message replaces the default text entirely, so the reported
            // error then leaves out the wallpaper id.
            if (task.getException().getLocalizedMessage() != null) {
                err = " Exception:" + task.getException().getLocalizedMessage();
            }
            Utilities.log(outer.context, "WALLPAPER_DB_TAG", err);
            CrashLogger.recordException(task.getException());
            outer.listener.onError(err);
        }
    }

}
