/*
 * Stores the settings of one configuration entry as plain fields filled through setters, with
 * getters for only some of them and no validation of the values passed in.
 */
package data.model;

/**
 * Plain holder without change notification; only key, cityName, enabled and visible can be read back.
 */
public class ConfigState {
    private String version;
    private String key;
    private String cityName;
    private String observationLocation;
    private String label;

    /**
     * visible and enabled default to false until setVisible or setEnabled runs.
     */
    private boolean visible;
    private boolean enabled;
    private boolean changed = false;

    /**
     * Returns null until setKey has been called, as the field has no initializer.
     */
    public String getKey() {
        return key;
    }

    public String getCityName() {
        return cityName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLabel(String label) {
        this.label = label;

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setObservationLocation(String observationLocation) {
        this.observationLocation = observationLocation;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
