/*
 * Gson fills id and short_code from the JSON keys named in @SerializedName. @Expose matters only
 * to a Gson built to require it, and a field stays null when its key is absent.
 */
package com.midavia.weatherapps.mapboxsearch.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one area a result lies in, e.g. id "country.1" with short_code "fr".
 */
public class Context {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("short_code")
    @Expose
    private String shortCode;

    public String getId() {
        return id;
    }

    public String getShortCode() {
        return shortCode;
    }
}
