/*
 * Holds one forecast hour as display strings plus its timestamp, with placeholders until the
 * setters run. The time and its label are set together, as are the condition and the night flag,
 * so each pair stays consistent.
 */
package com.midavia.weatherapps.backend.weatherapi.model;

import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject.Units;

/**
 * One hour of the forecast; the temperature keeps its metric and US strings.
 */
public class WeatherDataObjectHour {
    /**
     * Timestamp in milliseconds; it stays 0 until setTime runs.
     */
    private long timestampInMilli;
    private String hour = "--";
    private String conditionCode = "unknown";
    private boolean night = false;
    private String[] temp = {"--", "--"};
    /**
     * Unlike the day class, pop here starts at "--" rather than "0".
     */
    private String pop = "--";

    public long getTimestampInMilli() {
        return timestampInMilli;
    }

    public String getHour() {
        return hour;
    }

    public void setTime(long timestampInMilli, String hour) {
        this.timestampInMilli = timestampInMilli;
        this.hour = hour;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public boolean isNight() {
        return night;
    }

    public void setCondition(String conditionCode, boolean night) {
        this.conditionCode = conditionCode;
        this.night = night;
    }

    public String getTemp(Units units) {
        // METRIC reads index 0; any other value, including null, reads index 1.
        return temp[units == Units.METRIC ? 0 : 1];
    }

    public void setTemp(String[] metricAndUs) {
        temp = metricAndUs;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }
}
