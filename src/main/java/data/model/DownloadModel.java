/*
 * Holds the state of one download for data binding; setFile, setProgress and setMessage call
 * notifyChange so bound views refresh, while setCacheFile does not.
 */
package data.model;

import androidx.databinding.BaseObservable;

import java.io.File;

public class DownloadModel extends BaseObservable {
    /**
     * Fields are public, so writing them directly skips notifyChange; use the setters when views
     * are bound.
     */
    public File file;
    public int progress;
    public File cacheFile;
    public String message;
    public boolean downloaded;

    /**
     * progress starts at 0, and cacheFile and message at null, until they are set.
     */
    public DownloadModel(boolean downloaded, File file) {
        this.downloaded = downloaded;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public int getProgress() {
        return progress;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public String getMessage() {
        return message;
    }

    public void setFile(File file) {
        this.file = file;
        notifyChange();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        notifyChange();
    }

    public void setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    public void setMessage(String message) {
        this.message = message;
        notifyChange();
    }

}
