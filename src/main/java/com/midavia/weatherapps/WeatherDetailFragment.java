/*
 * Forwards on creation: starts RadarActivity with this fragment's arguments as its extras, keys
 * and types unchanged, then pops the top back-stack entry so Back skips the fragment.
 */
package com.midavia.weatherapps;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The weather in detail for a place (arguments "lat" and "lng" as floats, "isUS"): the radar map of the place, which
 * the app's RadarActivity shows for the same two floats. The fragment opens it and leaves the back stack.
 */
public class WeatherDetailFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(requireContext(), RadarActivity.class).putExtras(requireArguments()));
        getParentFragmentManager().popBackStack();
    }
}
