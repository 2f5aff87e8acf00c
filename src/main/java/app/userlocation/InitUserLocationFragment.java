/*
 * A fragment whose onboarding flag travels in its arguments and is read back in onCreate, so it
 * survives recreation. The done button's handler may first prepend a placeholder city to
 * CityListStore, save it and ask HomeActivity to refresh. It then either pops the back stack or
 * replaces the subscription container with the cities video step.
 */
package app.userlocation;

import app.core.CrashLogger;
import app.core.UserSettings;
import app.map.literals.CityListStore;
import app.onboarding.video.OnboardingVideoFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.features.home.HomeActivity;

import java.util.ArrayList;

/**
 * The step after the location choice. On Next, with GPS on, the device location becomes the first
 * saved city (a "Loading" entry that the next weather refresh moves to the device's fix, as the
 * edit-locations screen does); then the cities video follows inside onboarding, or back otherwise.
 */
public class InitUserLocationFragment extends Fragment {

    private boolean onboarding;

    public static InitUserLocationFragment newInstance(boolean onboarding) {
        InitUserLocationFragment fragment = new InitUserLocationFragment();
        Bundle args = new Bundle();
        args.putBoolean("onboarding", onboarding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean the fragment is not in onboarding.
        onboarding = getArguments() != null && getArguments().getBoolean("onboarding");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_init_user_location, container, false);
        view.findViewById(R.id.done_button).setOnClickListener(v -> {
            CityListStore store = CityListStore.getInstance(requireActivity());
            // The match is exact and case-sensitive, so any value other than "YES" skips the
            // placeholder.
            if (UserSettings.getGpsEnabled(requireContext()).equals("YES")) {
                WeatherDataObject gpsCity = new WeatherDataObject();
                gpsCity.setCity("Loading");
                ArrayList cities = store.getCities();
                // Index 0 puts the placeholder first, ahead of every saved city.
                cities.add(0, gpsCity);
                store.setCities(cities);
                // setCities has already run, so a failed save still leaves the placeholder in
                // memory. The error is logged and the flow continues.
                try {
                    store.saveToFile();
                } catch (Exception e) {
                    CrashLogger.recordException(e);
                }
                ((HomeActivity) requireActivity()).refreshUi();
            }
            // The return keeps the non-onboarding path from also opening the video.
            if (!onboarding) {
                getParentFragmentManager().popBackStack();
                return;
            }
            // The animations are enter, exit, pop enter and pop exit, and addToBackStack lets back
            // return to this step. The video uri is built from the package name and the raw
            // resource id.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.caa_depth_in, R.anim.caa_depth_out, R.anim.caa_swipe_in, R.anim.caa_swipe_out)
                    .replace(R.id.subscription_container_id, OnboardingVideoFragment.newInstance(getString(R.string.cities_and_location),
                            "android.resource://" + requireActivity().getPackageName() + "/" + R.raw.cities_1, R.drawable.ic_folder_video_cities))
                    .addToBackStack(null)
                    .commit();
        });
        return view;
    }
}
