/*
 * Builds a plain list view backed by an adapter of title strings, starts the theme fetch and
 * returns the framed screen at once. The list fills when the database's listener answers, with a
 * single status line instead if the fetch fails.
 */
package com.midavia.weatherapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midavia.weatherapps.backend.wallpaperdb.ThemesListener;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherbub.R;

import java.util.List;

import data.model.Theme;

/**
 * The old main screen's theme store: the app's themes as the wallpaper database lists them, those for premium marked.
 */
public class ThemeStoreFragment extends FullscreenFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Appended to every theme that is not free: the title, a space, then the locked label in
        // parentheses.
        String premium = " (" + getString(R.string.themes_locked) + ")";
        String failed = getString(R.string.check_status_text);
        ArrayAdapter<String> titles = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(requireContext());
        list.setAdapter(titles);
        // The adapter's add refreshes the list by default, so rows appear as the listener delivers
        // them, after this method has already returned.
        WallpaperDB.fetchThemes(requireContext(), new ThemesListener() {
            @Override
            public void onThemesLoaded(List<Theme> themes) {
                for (Theme theme : themes) {
                    titles.add(theme.isFree() ? theme.getTitle() : theme.getTitle() + premium);
                }
            }

            @Override
            public void onError(String error) {
                titles.add(failed);
            }
        });
        return screen(R.string.theme_store, list, R.string.close);
    }
}
