package com.midavia.weatherapps.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.map.literals.CityListStore;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowApplication;

/** What the platform gives the widgets in a test. */
final class WidgetHost {
    private WidgetHost() {
    }

    /**
     * WorkManager for this test's application, which the platform starts from the manifest's provider; Robolectric starts
     * no provider and would keep one WorkManager, bound to the first test's application, for every test. The test runs in
     * the app's own process, the one WorkManager runs work in.
     */
    static void startWorkManager(Context app) {
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /**
     * Saves London and then the widget's city (CityListStore keeps one list for every test); its weather, never
     * refreshed, is stale.
     */
    static WeatherDataObject saveCities(Context app, String name, double lat, double lng, String timeZone, String country) {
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

    static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Taps the city's row on a configure screen's city picker, once the list shows it.
     */
    static void pickCity(Activity screen, String city) {
        View[] row = new View[1];
        idleUntil(() -> {
            RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.widget_city_close).getParent()).getChildAt(1);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (city.equals(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
    }
}
