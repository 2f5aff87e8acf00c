/*
 * Holds one forecast day as display-ready strings. Each field starts at a placeholder ("--",
 * "unknown" or "0"), so a day that was never filled still renders. Measures that depend on units
 * are two-element arrays read through unit(). The setters store the caller's array itself, so any
 * later change the caller makes to that array shows through the getters.
 */
package com.midavia.weatherapps.backend.weatherapi.model;

import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject.Units;

/**
 * One day of the forecast. Each measure keeps its metric and US strings, index 0 and 1, as
 * WeatherDataObject does.
 */
public class WeatherDataObjectDay {
    private String day = "--";
    private String fullDay = "--";
    private String conditionCode = "unknown";
    /**
     * The chance of precipitation starts at "0", while the other text fields start at "--".
     */
    private String pop = "0";
    private String avgHumidity = "--";
    /**
     * Defaults to false until setPrecipTypeSnow is called.
     */
    private boolean precipTypeSnow = false;
    private String[] high = {"--", "--"};
    private String[] low = {"--", "--"};
    private String[] textForecast = {"--", "--"};
    private String[] avWind = {"--", "--"};
    private String[] snowFall = {"--", "--"};
    private String[] precipAllDay = {"--", "--"};

    /**
     * METRIC maps to index 0; any other Units value, and null, maps to index 1, the US string.
     */
    private static int unit(Units units) {
        return units == Units.METRIC ? 0 : 1;
    }

    public String getDay() {
        return day;
    }

    /**
     * The short and full day names are set in one call so that they always describe the same day.
     */
    public void setDay(String day, String fullDay) {
        this.day = day;
        this.fullDay = fullDay;
    }

    public String getFullDay() {
        return fullDay;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(String conditionCode) {
        this.conditionCode = conditionCode;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getAvgHumidity() {
        return avgHumidity;
    }

    public void setAvgHumidity(String avgHumidity) {
        this.avgHumidity = avgHumidity;
    }

    public boolean isPrecipTypeSnow() {
        return precipTypeSnow;
    }

    public void setPrecipTypeSnow(boolean precipTypeSnow) {
        this.precipTypeSnow = precipTypeSnow;
    }

    public String getHigh(Units units) {
        return high[unit(units)];
    }

    /**
     * The array needs at least two elements, metric first, as with every setter here that takes
     * metricAndUs. A one-element array makes the getter throw ArrayIndexOutOfBoundsException when
     * it asks for a non-metric unit.
     */
    public void setHigh(String[] metricAndUs) {
        high = metricAndUs;
    }

    public String getLow(Units units) {
        return low[unit(units)];
    }

    public void setLow(String[] metricAndUs) {
        low = metricAndUs;
    }

    public String getTextForecast(Units units) {
        return textForecast[unit(units)];
    }

    public void setTextForecast(String[] metricAndUs) {
        textForecast = metricAndUs;
    }

    public String getAvWind(Units units) {
        return avWind[unit(units)];
    }

    public void setAvWind(String[] metricAndUs) {
        avWind = metricAndUs;
    }

    public String getSnowFall(Units units) {
        return snowFall[unit(units)];
    }

    public void setSnowFall(String[] metricAndUs) {
        snowFall = metricAndUs;
    }

    public String getPrecipAllDay(Units units) {
        return precipAllDay[unit(units)];
    }

    public void setPrecipAllDay(String[] metricAndUs) {
        precipAllDay = metricAndUs;
    }
}
