/*
 * Bindable text item: key, subtitle and summary are fixed by the constructor and read through
 * public fields, while title and footer have setters that call notifyChange.
 */
package data.model;

import androidx.databinding.BaseObservable;

public class InfoItem extends BaseObservable {
    public String title;
    public String subtitle;
    public String key;
    public String summary;
    public String footer;

    /**
     * Arguments come key first, before title, unlike the field order, so callers must pass key as
     * the first string.
     */
    public InfoItem(String key, String title, String subtitle, String summary, String footer) {

        this.title = title;
        this.subtitle = subtitle;
        this.key = key;
        this.summary = summary;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public String getFooter() {
        return footer;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyChange();
    }

    public void setFooter(String footer) {
        this.footer = footer;
        notifyChange();
    }
}
