/*
 * A settings page built on FullscreenFragment's column: a single toggle for metric or imperial
 * units. The toggle starts from the stored value, and each change is saved and then shown on every
 * page at once.
 */
package com.midavia.weatherapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.midavia.weatherbub.R;

/**
 * The old main screen's settings: the units, metric or imperial, in which its pages show the weather.
 */
public class InfoFragment extends FullscreenFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Settings settings = Settings.getInstance(requireContext());
        ToggleButton units = new ToggleButton(requireContext());
        units.setTextOn(getString(R.string.units_metric));
        units.setTextOff(getString(R.string.units_imperial));
        units.setChecked(settings.isMetric());
        // The setting is saved before the pages are refreshed, because the pages read the unit
        // setting again when they reload.
        units.setOnCheckedChangeListener((button, metric) -> {
            settings.setMetric(metric);
            ((MainActivity) requireActivity()).refreshAllPages();
        });
        return screen(R.string.actAbout_settingstitle, units, R.string.close);
    }
}
