/*
 * Gson maps the JSON key timezone onto the field; getTimezone returns null when the response has
 * no such key.
 */
package com.midavia.weatherapps.mapboxsearch.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a result's properties: the place's time zone id.
 */
public class Properties {

    @SerializedName("timezone")
    @Expose
    private String timezone;

    public String getTimezone() {
        return timezone;
    }
}
