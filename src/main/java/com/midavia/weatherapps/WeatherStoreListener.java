/*
 * Main-thread callbacks from WeatherRepository: updateStarted for every page update, later
 * updateCompleted or updateFailed for the same page.
 */
package com.midavia.weatherapps;

/**
 * Hears how WeatherRepository's update of one page's city goes.
 */
public interface WeatherStoreListener {
    void updateStarted(int page);

    void updateCompleted(int page);

    /** code is the server's HTTP status, or 0 when none answered. */
    void updateFailed(int code, int page, String message);
}
