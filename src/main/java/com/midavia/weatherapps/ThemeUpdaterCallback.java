/*
 * Outcome of ThemeUpdater.start, carrying no details in either case.
 */
package com.midavia.weatherapps;

/**
 * Hears whether ThemeUpdater brought a theme up to date.
 */
public interface ThemeUpdaterCallback {
    void onSuccess();

    void onError();
}
