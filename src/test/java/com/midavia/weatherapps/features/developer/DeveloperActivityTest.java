/*
 * Builds DeveloperActivity over a one-city store and taps its provider row twice, checking the
 * stored provider, the ON/OFF label and the city's last refresh time. It borrows
 * SettingsFragmentTest's helpers: useCities to reset process state and seed the city, and leave to
 * reset again afterwards.
 */
package com.midavia.weatherapps.features.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.core.UserSettings;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.SettingsFragmentTest;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The developer screen's provider row switches between the weather providers and makes every city due for a
 * refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    @After
    public void leave() throws Exception {
        // leave reads and resets only static state, so a throwaway instance is enough.
        new SettingsFragmentTest().leave();
    }

    @Test
    public void providerRowSwitchesProviderAndMarksCitiesStale() throws Exception {
        // Foreca first, so one tap must give WEATHER_KIT and a second tap FORECA again.
        UserSettings.setWeatherApi(RuntimeEnvironment.getApplication(), WeatherAPIHelper.Provider.FORECA);
        WeatherDataObject city = new WeatherDataObject();
        // Marked as refreshed now, so any later age comes from the row tap.
        city.setLastRefeshed(Long.toString(System.currentTimeMillis()));
        ArrayList<WeatherDataObject> cities = new ArrayList<>();
        cities.add(city);
        SettingsFragmentTest.useCities(cities);
        Activity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        TextView weatherKit = developer.findViewById(R.id.weatherKitText);
        assertEquals("OFF", weatherKit.getText().toString());

        developer.findViewById(R.id.weatherProvider).performClick();
        assertEquals(WeatherAPIHelper.Provider.WEATHER_KIT, UserSettings.getSelectedWeatherApi(developer));
        assertEquals("ON", weatherKit.getText().toString());
        // The tap pushes the last refresh about an hour back. The age must fall between 3,600,000
        // and 3,660,000 ms, an hour plus a minute of slack for the test's own run time.
        long age = System.currentTimeMillis() - Long.parseLong(city.getLastRefeshed());
        assertTrue(String.valueOf(age), age >= 3600000 && age < 3660000);

        developer.findViewById(R.id.weatherProvider).performClick();
        assertEquals(WeatherAPIHelper.Provider.FORECA, UserSettings.getSelectedWeatherApi(developer));
    }
}
