/*
 * Describes a theme entry with a key, title, free and enabled flags, a priority, a Firebase
 * Storage reference and a last-modified date, all filled through setters. compareTo delegates to
 * comparePriority, which compares two themes by subtracting their priorities, and toString prints
 * every field except the storage reference.
 */
package data.model;

import com.google.firebase.storage.StorageReference;

import java.util.Date;

public class Theme implements Comparable {

    private String key;
    private boolean free, enabled;
    private long priority;
    private String title;
    private StorageReference reference;
    private Date lastModified;

    /**
     * Returns this priority minus the other's, cast to int: priorities 3 and 5 give -2, so the
     * first theme sorts before the second.
     */
    public int comparePriority(Theme o) {
        return (int) (priority - o.priority);
    }

    public StorageReference getReference() {
        return reference;
    }

    public Date getLastModified() {
        return lastModified;
    }

    /**
     * Casts its argument to Theme, so comparing with an object of any other type throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return comparePriority((Theme) o);
    }

    public long getPriority() {
        return priority;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * enabled has a setter but no getter, so its value shows up only in toString.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setReference(StorageReference reference) {
        this.reference = reference;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Themes{" +
                "themeKey='" + key + '\'' +
                ", isFree=" + free +
                ", isEnabled=" + enabled +
                ", priority=" + priority +
                ", title='" + title + '\'' +
                ", lastModified='" + lastModified + '\'' +
                '}';
    }
}
