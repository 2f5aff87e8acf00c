/*
 * A single callback that receives the finished radar tile URL template as a string.
 */
package com.midavia.weatherapps.utils;

/**
 * Receives the radar tile URL template that RadarUrlTask built, on the main thread.
 */
public interface RadarOverlayURLResponse {
    void onResult(String url);
}
