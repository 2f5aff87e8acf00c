package com.midavia.weatherapps.utils;

/**
 * Receives the radar tile URL template that RadarUrlTask built.
 */
public interface RadarOverlayURLResponse {
    void onResult(String url);
}
