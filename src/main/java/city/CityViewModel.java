/*
 * Immutable row value: all four fields are final and set only by the constructor, with no checks
 * on the name or the coordinates.
 */
package city;

/**
 * One row of the widget city list: a listed city, or the device's current location, whose place is
 * known only once it is located.
 */
public class CityViewModel {
    private final String name;
    private final double latitude;
    private final double longitude;
    /**
     * For the current-location row, CitySelectionViewModel passes 0, 0 as coordinates, so they
     * hold no real position there.
     */
    private final boolean currentLocation;

    public CityViewModel(String name, double latitude, double longitude, boolean currentLocation) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.currentLocation = currentLocation;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }
}
