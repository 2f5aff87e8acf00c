/*
 * A single instance, created by getInstance on the application context, hands page updates to
 * WeatherAPIHelper.refreshWeather. Each update posts updateStarted, then updateCompleted or
 * updateFailed, to whichever listener is set when the post runs. stop drops both the listener and
 * the instance, so pending posts reach nobody and the next getInstance builds a fresh repository.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import app.map.literals.CityListStore;

import com.android.volley.VolleyError;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

import java.util.ArrayList;

/**
 * The old main screen's weather data: the app's city list (CityListStore), one page a city, updated through
 * WeatherAPIHelper, which fetches a city only when its weather is stale. The listener hears of each update on the
 * main thread.
 */
public class WeatherRepository {
    private static WeatherRepository instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by start and by every successful update; set false only through setActive, since stop
     * leaves it as it is.
     */
    private boolean active;
    /**
     * Read on the main thread inside each post, so it may be set or cleared between an update's
     * start and its end.
     */
    public WeatherStoreListener listener;

    private WeatherRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WeatherRepository getInstance(Context context) {
        if (instance == null) {
            // Keeps the first caller's application context, whichever activity asks later.
            instance = new WeatherRepository(context);
        }
        return instance;
    }

    public void start() {
        active = true;
    }

    /** The screen is gone: no more news for its listener, and the next screen gets a repository of its own. */
    public void stop() {
        listener = null;
        instance = null;
    }

    public ArrayList<WeatherDataObject> getWeatherData() {
        return CityListStore.getInstance(context).getCities();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void saveWeatherData() throws Exception {
        CityListStore.getInstance(context).saveToFile();
    }

    /** Updates every city. */
    public void requestUpdate() {
        // The size is read again on every turn. Every city goes through the same staleness check,
        // so fresh ones complete without a fetch.
        for (int page = 0; page < getWeatherData().size(); page++) {
            update(page, null);
        }
    }

    /**
     * Updates one page's city; with a location (the GPS page's fix) WeatherAPIHelper first moves the city there and
     * names it, as it does with GPSTracker's fix on the app's pages.
     */
    void update(int page, Location location) {
        // Queued on the main looper ahead of any result post from this call, so started always
        // precedes that page's completion or failure.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.updateStarted(page);
            }
        });
        // A tracker that answers startTracking at once with the given location. refreshWeather
        // uses it only for page 0 with stale data, so a location passed for any other page is
        // ignored.
        GPSTracker fix = location == null ? null : new GPSTracker(context) {
            @Override
            public void startTracking(GpsListener gpsListener) {
                gpsListener.onLocationFound(location);
            }
        };
        WeatherAPIHelper.refreshWeather(context, "WeatherRepository", page, fix != null, fix, false, new WeatherAPIHelper.RefreshWeatherResultListener() {
            @Override
            public void onSuccess(Integer index, WeatherDataObject weather, Boolean newData, Boolean showNotification) {
                // Also reached for fresh data returned without a fetch, since refreshWeather
                // reports that as a success too.
                active = true;
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.updateCompleted(page);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // The HTTP status when Volley got a response, for example 404; 0 for errors
                // without one, such as parse failures or a missing location.
                int code = e instanceof VolleyError && ((VolleyError) e).networkResponse != null ? ((VolleyError) e).networkResponse.statusCode : 0;
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.updateFailed(code, page, e.getMessage());
                    }
                });
            }
        });
    }
}
