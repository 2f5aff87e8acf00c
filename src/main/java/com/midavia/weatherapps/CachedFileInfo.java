/*
 * Mutable holder for one stored file's state: its name and path, a Firebase Storage reference, a
 * date, a revision number, and flags for cached, loading, visible and locked. Callers set each
 * field through its setter and read most of them back through getters.
 */
package com.midavia.weatherapps;

import com.google.firebase.storage.StorageReference;

import java.util.Date;

public class CachedFileInfo {
    private String name;
    private String path;
    private boolean cached;
    private Date date;
    /**
     * Reference into Firebase Storage for this file; it stays null until setStorageRef is called.
     */
    private StorageReference storageRef;
    private int revision;
    /**
     * A new entry starts as not loading and visible, with cached and locked false, until a setter
     * changes them.
     */
    private boolean loading = false;
    private boolean visible = true;
    private boolean locked;

    public StorageReference getStorageRef() {
        return storageRef;
    }

    public boolean isCached() {
        return cached;
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStorageRef(StorageReference storageRef) {
        this.storageRef = storageRef;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
