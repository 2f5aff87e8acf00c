/*
 * Helpers the widget tests share: one saves a city list whose second city is the widget's, one
 * idles Robolectric's main looper until a condition holds or 20 seconds pass, and one uses that
 * wait to find and tap a city in a configure screen's list.
 */
package com.midavia.weatherapps.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.map.literals.CityListStore;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the platform gives the widgets in a test. */
final class WidgetHost {
    private WidgetHost() {
    }

    /**
     * Saves London and then the widget's city (CityListStore keeps one list for every test); its weather, never
     * refreshed, is stale.
     */
    static WeatherDataObject saveCities(Context app, String name, double lat, double lng, String timeZone, String country) {
        // London always goes first, so the widget's city sits at index 1, which is what gets
        // returned. Each number goes through String.valueOf and Double.parseDouble, which give
        // back the same double, so 40.7128 stays 40.7128.
        ArrayList<WeatherDataObject> cities = new ArrayList<>();
        for (String[] city : new String[][]{{"London", "51.5072", "-0.1276", "Europe/London", "GB"}, {name, String.valueOf(lat), String.valueOf(lng), timeZone, country}}) {
            WeatherDataObject saved = new WeatherDataObject();
            saved.setCity(city[0]);
            saved.setLat(Double.parseDouble(city[1]));
            saved.setLng(Double.parseDouble(city[2]));
            saved.setTimeZone(city[3]);
            saved.setCountry(city[4]);
            cities.add(saved);
        }
        CityListStore.getInstance(app).setCities(cities);
        return cities.get(1);
    }

    /**
     * The condition is checked before each idle, so one that is already true returns at once.
     * After 20,000 ms of wall time the loop ends silently, and the caller's own assertion reports
     * the failure.
     */
    static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Taps the city's row on a configure screen's city picker, once the list shows it.
     */
    static void pickCity(Activity screen, String city) {
        // A one-element array, because the lambda below cannot assign a local variable.
        View[] row = new View[1];
        idleUntil(() -> {
            // The list is taken as the second child of the close button's parent, and each row's
            // text as the row's second child, so this depends on the child order of those layouts.
            // Only rows the RecyclerView has laid out are searched, and a later matching row
            // replaces an earlier one.
            RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.widget_city_close).getParent()).getChildAt(1);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (city.equals(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // If the city never showed within the wait, row[0] is still null and this throws
        // NullPointerException.
        row[0].performClick();
    }
}
