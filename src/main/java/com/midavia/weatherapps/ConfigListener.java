/*
 * A callback with one method, which is given the HTTP status code of the refusal.
 */
package com.midavia.weatherapps;

/**
 * Hears from ConfigManager when the theme configuration is refused (an HTTP 401).
 */
public interface ConfigListener {
    void on401(int statusCode);
}
