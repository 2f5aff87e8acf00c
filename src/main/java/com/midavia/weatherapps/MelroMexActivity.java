/*
 * Hosts the location-editing fragment inside HomeActivity's layout and closes when it does. The
 * fragment goes on the back stack, and when the stack empties, the activity finishes instead of
 * showing an empty host.
 */
package com.midavia.weatherapps;

import android.os.Bundle;

import app.melromex.MelroMexFragment;

import com.midavia.weatherapps.features.home.HomeActivity;

/**
 * The location editor as a screen of its own, which the old main screen starts: the app's edit-locations screen
 * (MelroMexFragment) in the home screen it needs as its host, and closing with it.
 */
public class MelroMexActivity extends HomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment by
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rootViewOfHomeFragment, new MelroMexFragment()).addToBackStack(null).commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });
    }
}
