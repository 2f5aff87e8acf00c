/*
 * Top-level Gson model for a geocoding response: features holds Feature objects parsed element by
 * element, and query holds the JSON query array as strings. Any absent key leaves its field null,
 * so getFeatures() may return null.
 */
package com.midavia.weatherapps.mapboxsearch.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapBoxApiResponseModel {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("query")
    @Expose
    private List<String> query = null;
    @SerializedName("features")
    @Expose
    private List<Feature> features = null;

    public List<Feature> getFeatures() {
        return features;
    }

    public List<String> getQuery() {
        return query;
    }

    public String getType() {
        return type;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setQuery(List<String> query) {
        this.query = query;
    }

    public void setType(String type) {
        this.type = type;
    }

}
