/*
 * Callback for a theme fetch: the loaded themes, or an error message.
 */
package com.midavia.weatherapps.backend.wallpaperdb;

import java.util.List;

import data.model.Theme;

public interface ThemesListener {
    void onThemesLoaded(List<Theme> themes);
    void onError(String error);
}
