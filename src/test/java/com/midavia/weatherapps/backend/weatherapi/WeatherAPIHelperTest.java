/*
 * Runs WeatherAPIHelper.refreshWeather against StandInServer for each provider and inspects what
 * lands in the CityListStore, the saved JSON file and the result listener. refresh clears the
 * result field and resets the city's last refresh. It then spins the main looper until a callback
 * fills result or 20 seconds pass. A /broken/ handler, added once per class, answers with cut-off
 * JSON, as a 500 or a 200 by path. Tests point forecaHost at it, and hosts restores the host after
 * each test. The icon test calls the lookup methods directly.
 */
package com.midavia.weatherapps.backend.weatherapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import com.midavia.weatherapps.GPSTracker;
import com.midavia.weatherapps.ProcessState;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper.IconSize;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper.Provider;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject.Units;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import server.StandInServer;

/** A city's refresh from each provider's stand-in, the failures that reach onError, and the icon lookup. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeatherAPIHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The last listener outcome: a WeatherDataObject on success, the Exception on error, and null
     * while waiting.
     */
    private Object result;

    @BeforeClass
    public static void server() {
        StandInServer.start();
        // /broken/500 and /broken/cut get the same body, cut off after the temperature key, so one
        // fails on the status and the other on parsing.
        StandInServer.handle("/broken/", exchange -> StandInServer.respond(exchange, exchange.getRequestURI().getPath().startsWith("/broken/500") ? 500 : 200,
                "application/json", "{\"current\":{\"temperature\":".getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void hosts() {
        // Every test that changes forecaHost relies on this to hand the next test the usual host.
        WeatherAPIHelper.forecaHost = "https://foreca-api.example";
    }

    private Object refresh(int index) {
        return refresh(index, false);
    }

    private Object refresh(int index, boolean useGps) {
        result = null;
        // A last refresh of "0" keeps an earlier call's refresh from counting, so each call
        // fetches again.
        CityListStore.getInstance(app).getCityAt(index).setLastRefeshed("0");
        WeatherAPIHelper.refreshWeather(app, "test", index, useGps, useGps ? GPSTracker.getInstance(app) : null, false, new WeatherAPIHelper.RefreshWeatherResultListener() {
            @Override
            public void onSuccess(Integer i, WeatherDataObject weather, Boolean newData, Boolean showNotification) {
                result = weather;
            }

            @Override
            public void onError(Exception e) {
                result = e;
            }
        });
        // The wait is skipped for GPS refreshes, which return at once with result still null; that
        // test drives the clock itself with idleFor.
        for (long end = System.currentTimeMillis() + 20000; !useGps && result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void refreshStoresTheParsedForecastUnderBothProviders() throws Exception {
        // Each provider is chosen in turn and the same city is refreshed, so the second pass
        // overwrites the first one's data.
        for (Provider provider : Provider.values()) {
            UserSettings.setWeatherApi(app, provider);
            Object weather = refresh(1);
            assertTrue(String.valueOf(weather), weather instanceof WeatherDataObject);
            WeatherDataObject newYork = CityListStore.getInstance(app).getCityAt(1);
            assertEquals(provider == Provider.FORECA ? "Foreca" : "Apple WeatherKit", newYork.getDataSource());
            assertTrue(newYork.getDaysArray().size() >= 7);
            assertTrue(newYork.getHoursArrays().size() >= 24);
            // Temperatures are rounded to whole numbers with a degree sign: a celsius string of
            // 21.6 rounds to 22 and reads "22°".
            assertTrue(newYork.getTemperature(Units.METRIC).endsWith("\u00b0"));
            // the old main screen picks its wallpaper by these two
            assertEquals(newYork.getConditionCode(), newYork.getConditionIcon());
            assertEquals(newYork.getTemperature(Units.METRIC), Math.round(Double.parseDouble(newYork.getCelsius())) + "\u00b0");
            // US-unit values are compared as numbers once the degree sign is stripped, so day 1's
            // high may not be below its low.
            assertTrue(Integer.parseInt(newYork.getDaysArray().get(1).getHigh(Units.US).replace("\u00b0", ""))
                    >= Integer.parseInt(newYork.getDaysArray().get(1).getLow(Units.US).replace("\u00b0", "")));
            // Only the WeatherKit pass fills the sunrise; the Foreca pass leaves "--".
            assertEquals(provider == Provider.WEATHER_KIT, !newYork.getSunrise().equals("--"));
            // The store also writes default_weather_data.json in the app's files dir; entry 1 of
            // the saved array must hold the same hour count under mHoursArrays.
            JSONArray saved = new JSONArray(new String(Files.readAllBytes(app.getFileStreamPath("default_weather_data.json").toPath()), StandardCharsets.UTF_8));
            assertEquals(newYork.getHoursArrays().size(), saved.getJSONObject(1).getJSONArray("mHoursArrays").length());
        }
    }

    @Test
    public void serverErrorAndMalformedReplyReachOnError() {
        UserSettings.setWeatherApi(app, Provider.FORECA);
        // A path prefix on forecaHost sends the Foreca request to the /broken/ handler.
        WeatherAPIHelper.forecaHost = "https://foreca-api.example/broken/500";
        Object error = refresh(0);
        // Volley reports the 500 status as ServerError and the cut-off JSON as ParseError.
        assertTrue(String.valueOf(error), error instanceof com.android.volley.ServerError);
        WeatherAPIHelper.forecaHost = "https://foreca-api.example/broken/cut";
        assertTrue(refresh(0) instanceof com.android.volley.ParseError);
        // After both failures the last refresh is still "0", so a failed fetch does not mark the
        // city fresh.
        assertEquals("0", CityListStore.getInstance(app).getCityAt(0).getLastRefeshed());
    }

    @Test
    public void aSecondGpsRefreshWaitsItsOwnSevenSecondsForAFix() {
        // Starts from cleared process statics, so the two refreshes below are the only ones
        // pending.
        ProcessState.reset();
        refresh(0, true);
        // Trace: the first refresh starts at 0 s and the second at 4 s, which also clears result.
        // At 8 s the first call has still reported nothing. At 11 s, seven seconds after the
        // second call, onError arrives. So the second call waits its own full period instead of
        // sharing the first one's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        refresh(0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("No location found", ((Exception) result).getMessage());
    }

    @Test
    public void iconLookupFollowsDayNightAndSize() {
        // The same "clear" condition gives a day icon when the boolean is false and a night icon
        // when it is true; the size picks the _large variant.
        assertEquals(R.drawable.wi_day_sunny, WeatherAPIHelper.getWeatherIcon("clear", IconSize.SMALL, false, app));
        assertEquals(R.drawable.wi_night_clear_large, WeatherAPIHelper.getWeatherIcon("clear", IconSize.LARGE, true, app));
        assertEquals(R.drawable.wi_night_clear, WeatherAPIHelper.getConditionIcon("33", IconSize.SMALL, true, app));
        // An unknown condition falls back to the n/a icon at the requested size.
        assertEquals(R.drawable.wi_na_large, WeatherAPIHelper.getIconResource("no such condition", IconSize.LARGE, false, app));
    }
}
