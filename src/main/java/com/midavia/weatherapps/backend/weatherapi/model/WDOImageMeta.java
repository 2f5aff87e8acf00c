/*
 * Describes one wallpaper file in cloud storage and turns it into a relative path or a Firebase
 * StorageReference. The setters fill the fields one at a time, so bucketURL, folder, version,
 * theme and the needed filename must all be set before getRemotePath or getStorageReference is
 * called. Until then each unset part is null, and string concatenation writes it into the path as
 * the text "null".
 */
package com.midavia.weatherapps.backend.weatherapi.model;

import android.content.Context;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;

/**
 * Where the wallpaper chosen for a city lives: bucket/folder/version/theme/file, with a small
 * "_wgt1" file for the small widget, and the grey level of the text drawn over it.
 */
public class WDOImageMeta {
    private String bucketURL;
    private String folder;
    private String version;
    private String theme;
    private String filename;
    private String smallFilename;
    /**
     * Starts at 255 until setColor changes it; no range is enforced.
     */
    private int color = 255;
    private boolean override;

    /**
     * The same bucket URL both picks the FirebaseStorage instance and gives the root reference.
     * The relative path from getRemotePath is then added to that root as a child.
     */
    public StorageReference getStorageReference(Context context, WallpaperDB.WidgetSize widgetSize) {
        return FirebaseStorage.getInstance(bucketURL).getReferenceFromUrl(bucketURL).child(getRemotePath(widgetSize));
    }

    public String getRemotePath(WallpaperDB.WidgetSize widgetSize) {
        // Only WIDGET_SMALL takes smallFilename; every other size, and a null size, takes
        // filename. Example: folder "w", version "2", theme "dark" and filename "a.jpg" give
        // "w/2/dark/a.jpg".
        String file = widgetSize == WallpaperDB.WidgetSize.WIDGET_SMALL ? smallFilename : filename;
        return folder + "/" + version + "/" + theme + "/" + file;
    }

    public void setBucketURL(String bucketURL) {
        this.bucketURL = bucketURL;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setSmallFilename(String smallFilename) {
        this.smallFilename = smallFilename;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOverride(boolean override) {
        this.override = override;
    }
}
