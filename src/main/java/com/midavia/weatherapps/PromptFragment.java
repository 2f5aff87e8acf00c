/*
 * A theme picker on FullscreenFragment's column. It lists the bundled theme plus every owned theme
 * name in Settings and checks the one in use. A tap stores the new theme, saves the settings and
 * reloads the background for the current page.
 */
package com.midavia.weatherapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.midavia.weatherbub.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The old main screen's themes: the ones the user has (the app's own and those bought), the one in use ticked; a tap
 * puts another on the pages' background.
 */
public class PromptFragment extends FullscreenFragment {
    /** Wallpapers held back until the viral loop is completed: none in this version. */
    public static String[] ignoredWallpapers = {};
    /** The category the Verve banners are asked for. */
    public static String adCategory = "weather";

    public static PromptFragment newInstance() {
        return new PromptFragment();
    }

    /** The theme manager is this list of the user's themes. */
    public static Fragment newThemeManagerFragment() {
        // Returns the same list screen as newInstance, a new instance on every call.
        return newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Settings settings = Settings.getInstance(requireContext());
        // The LinkedHashSet keeps the bundled theme first and in insertion order, and drops a name
        // that is owned twice or also bought.
        Set<String> owned = new LinkedHashSet<>();
        owned.add("lil_bub");
        // themeItems is a HashMap, so the bought themes after the first row come in no fixed
        // order.
        owned.addAll(settings.themeItems.values());
        List<String> themes = new ArrayList<>(owned);
        ListView list = new ListView(requireContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, themes));
        list.setItemChecked(themes.indexOf(settings.getTheme()), true);
        // Single-choice mode moves the tick to the tapped row by itself; the handler only applies
        // the theme.
        list.setOnItemClickListener((parent, view, position, id) -> {
            MainActivity main = (MainActivity) requireActivity();
            // The theme is set before the save and the background reload that follow.
            settings.setTheme(themes.get(position));
            main.saveToSharedPreferences();
            main.loadBackgroundImage(true, main.weatherPager.getCurrentItem(), "PromptFragment");
        });
        return screen(R.string.my_themes, list, R.string.close);
    }
}
