/*
 * Serializable weather alert whose title, expiry text, description and link are stored as strings
 * through setters and read through getters.
 */
package data.model;

import java.io.Serializable;

public class WeatherAlerts implements Serializable {
    private String title;
    /**
     * expires is kept as raw text; nothing here parses it as a date.
     */
    private String expires;
    private String description;
    private String link;

    public String getDescription() {
        return description;
    }

    public String getExpires() {
        return expires;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Leaves out link and prints expires without quotes, unlike title and description.
     */
    @Override
    public String toString() {
        return "WeatherAlerts{" +
                "title='" + title + '\'' +
                ", expires=" + expires +
                ", description='" + description + '\'' +
                '}';
    }
}
