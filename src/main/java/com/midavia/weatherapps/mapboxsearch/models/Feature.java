/*
 * Holds one geocoding result as Gson parses it from JSON: each field receives the value of the key
 * named in its @SerializedName, and the getters and setters only read and write those fields. Keys
 * missing from the JSON leave their field null, including the lists and the boxed relevance, so
 * callers must check for null before use. Instances sit in MapBoxApiResponseModel's features list
 * and refer to Properties, Geometry and Context from the same package.
 */
package com.midavia.weatherapps.mapboxsearch.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feature {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("place_type")
    @Expose
    private List<String> placeType = null;
    /**
     * Boxed Double, so an absent relevance stays null instead of 0.0, and unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("relevance")
    @Expose
    private Double relevance;
    @SerializedName("properties")
    @Expose
    private Properties properties;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("place_name")
    @Expose
    private String placeName;
    /**
     * Filled from the JSON array in its given order; nothing here checks its length or reorders
     * the numbers.
     */
    @SerializedName("bbox")
    @Expose
    private List<Double> bbox = null;
    @SerializedName("center")
    @Expose
    private List<Double> center = null;
    @SerializedName("geometry")
    @Expose
    private Geometry geometry;
    /**
     * Context here is the model type from this package, not android.content.Context, which is not
     * imported.
     */
    @SerializedName("context")
    @Expose
    private List<Context> context = null;
    @SerializedName("matching_text")
    @Expose
    private String matchingText;
    @SerializedName("matching_place_name")
    @Expose
    private String matchingPlaceName;
    /**
     * The _es keys are separate JSON fields, filled only when the response carries them, and
     * nothing here falls back between them and language, placeName or text.
     */
    @SerializedName("language_es")
    @Expose
    private String languageEs;
    @SerializedName("place_name_es")
    @Expose
    private String placeNameEs;
    @SerializedName("text_es")
    @Expose
    private String textEs;

    /**
     * Getters return the stored list itself, so a caller's edits change this object.
     */
    public List<Double> getBbox() {
        return bbox;
    }

    public List<Double> getCenter() {
        return center;
    }

    public List<Context> getContext() {
        return context;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageEs() {
        return languageEs;
    }

    public String getMatchingPlaceName() {
        return matchingPlaceName;
    }

    public String getMatchingText() {
        return matchingText;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceNameEs() {
        return placeNameEs;
    }

    public List<String> getPlaceType() {
        return placeType;
    }

    public Properties getProperties() {
        return properties;
    }

    public Double getRelevance() {
        return relevance;
    }

    public String getText() {
        return text;
    }

    public String getTextEs() {
        return textEs;
    }

    public String getType() {
        return type;
    }

    public void setBbox(List<Double> bbox) {
        this.bbox = bbox;
    }

    public void setCenter(List<Double> center) {
        this.center = center;
    }

    public void setContext(List<Context> context) {
        this.context = context;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageEs(String languageEs) {
        this.languageEs = languageEs;
    }

    public void setMatchingPlaceName(String matchingPlaceName) {
        this.matchingPlaceName = matchingPlaceName;
    }

    public void setMatchingText(String matchingText) {
        this.matchingText = matchingText;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPlaceNameEs(String placeNameEs) {
        this.placeNameEs = placeNameEs;
    }

    public void setPlaceType(List<String> placeType) {
        this.placeType = placeType;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setRelevance(Double relevance) {
        this.relevance = relevance;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextEs(String textEs) {
        this.textEs = textEs;
    }

    public void setType(String type) {
        this.type = type;
    }

}
