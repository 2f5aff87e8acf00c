/*
 * Holds one looked-up location as six final values that the constructor sets; none of them can
 * change after construction.
 */
package com.midavia.weatherapps.backend.weatherapi.model;

/**
 * Location metadata of the AccuWeather lookup: location key, name, country, time zone and position.
 */
public class ACWMetaData {
    private final String locationKey;
    private final String localizedName;
    private final String country;
    private final String timeZone;
    /**
     * Latitude and longitude are stored exactly as passed in, with no range check.
     */
    private final double lat;
    private final double lng;

    public ACWMetaData(String locationKey, String localizedName, String country, String timeZone, double lat, double lng) {
        this.locationKey = locationKey;
        this.localizedName = localizedName;
        this.country = country;
        this.timeZone = timeZone;
        this.lat = lat;
        this.lng = lng;
    }
}
