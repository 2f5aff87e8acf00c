/*
 * Robolectric tests of PremiumAppWidget. They send it explicit broadcasts ("retryOrRefresh" for
 * the refresh tap, "WIDGET_REFRESH_ERROR" for a failed refresh) or open its configure activity,
 * then read the views the shadow AppWidgetManager holds for the widget id. Where the free widget
 * keeps its id and city under free-widget settings, this widget uses setSavedIndex and
 * setSavedCity. The purchased flag is set to true before any work, and removeWidget undoes all
 * three after each test. The configure tests skip the data agreement by writing its date into the
 * "user_settings" preferences.
 */
package com.midavia.weatherapps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.UserSettings;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.widget.premiumwidgetconfig.PremiumAppWidget;
import com.midavia.weatherapps.widget.premiumwidgetconfig.PremiumAppWidgetConfigureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.StandInServer;

/**
 * The premium widget's refresh tap: the worker refreshes the widget's city and the widget redraws its forecast from it;
 * and its setup, where the city picked is the one the placed widget shows.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PremiumAppWidgetTest {
    @After
    public void removeWidget() {
        Context app = RuntimeEnvironment.getApplication();
        UserSettings.setPurchased(app, false);
        UserSettings.setSavedIndex(app, -1);
        UserSettings.setSavedCity(app, "");
    }

    @Test
    public void refreshTapRedrawsTheForecastOfTheRefreshedCity() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(PremiumAppWidget.class, R.layout.premium_widget_view);
        // The saved index holds the widget id; the configure test below asserts that picking a
        // city stores the id there.
        UserSettings.setSavedIndex(app, id);
        WeatherDataObject edmonton = WidgetHost.saveCities(app, "Edmonton", 53.5461, -113.4938, "America/Edmonton", "CA");
        UserSettings.setSavedCity(app, "Edmonton");
        // Purchased is set before the broadcast, so the widget runs as bought and
        // subscription_expiry is then expected to be gone.
        UserSettings.setPurchased(app, true);

        app.sendBroadcast(new Intent("retryOrRefresh").setClass(app, PremiumAppWidget.class));
        View widget = shadowOf(manager).getViewFor(id);
        TextView title = widget.findViewById(R.id.wgTitle);
        WidgetHost.idleUntil(() -> title.getText().length() > 0);
        assertEquals(edmonton.getCity(), title.getText().toString());
        // Day 1 on the widget is element 1 of the days array, not element 0.
        assertEquals(edmonton.getDaysArray().get(1).getDay(), ((TextView) widget.findViewById(R.id.day1name)).getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.wgWallpaperImage)).getDrawable());
        assertEquals(View.GONE, widget.findViewById(R.id.subscription_expiry).getVisibility());
    }

    @Test
    @Config(shadows = FreeAppWidgetTest.PartialUpdates.class)
    public void aRefreshErrorShowsTheRetryViewAndKeepsTheWeatherShown() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(PremiumAppWidget.class, R.layout.premium_widget_view);
        UserSettings.setSavedIndex(app, id);
        WidgetHost.saveCities(app, "Edmonton", 53.5461, -113.4938, "America/Edmonton", "CA");
        UserSettings.setSavedCity(app, "Edmonton");
        UserSettings.setPurchased(app, true);
        // A first refresh that succeeds puts Edmonton's weather on the widget, so there is weather
        // for the error to keep.
        app.sendBroadcast(new Intent("retryOrRefresh").setClass(app, PremiumAppWidget.class));
        TextView title = shadowOf(manager).getViewFor(id).findViewById(R.id.wgTitle);
        WidgetHost.idleUntil(() -> title.getText().length() > 0);

        // what the worker sends when a later refresh fails
        app.sendBroadcast(new Intent("WIDGET_REFRESH_ERROR").setClass(app, PremiumAppWidget.class).putExtra("errorType", "NETWORK"));
        // The view is fetched again on each poll instead of being held, and the loop ends once
        // error_view becomes visible.
        WidgetHost.idleUntil(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.error_view).getVisibility());
        // the home screen builds the widget again from the views the app last gave it in full, as on turning the phone
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals("Edmonton", ((TextView) widget.findViewById(R.id.wgTitle)).getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.wgWallpaperImage)).getDrawable());
    }

    @Test
    public void cityPickedOnTheConfigureScreenIsThePlacedWidgetsCity() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(PremiumAppWidget.class, R.layout.premium_widget_view);
        WidgetHost.saveCities(app, "Edmonton", 53.5461, -113.4938, "America/Edmonton", "CA");
        // A stored agreement date lets pickCity below find the city list with no agreement tap,
        // which the free test has to make through yes_button.
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("data_agreement_date", "1700000000").commit();
        UserSettings.setPurchased(app, true);

        Activity screen = Robolectric.buildActivity(PremiumAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        WidgetHost.pickCity(screen, "Edmonton");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After RESULT_OK, the picked widget's id must now be the saved index.
        assertEquals(id, UserSettings.getSavedIndex(app));
        TextView title = shadowOf(manager).getViewFor(id).findViewById(R.id.wgTitle);
        WidgetHost.idleUntil(() -> title.getText().length() > 0);
        assertEquals("Edmonton", title.getText().toString());
    }

    @Test
    public void currentLocationWithNoLocationPermissionAsksForForegroundLocationAlone() {
        Context app = RuntimeEnvironment.getApplication();
        // No StandInServer is started here, because the test ends at the permission request and
        // checks no weather.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(PremiumAppWidget.class, R.layout.premium_widget_view);
        WidgetHost.saveCities(app, "Edmonton", 53.5461, -113.4938, "America/Edmonton", "CA");
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("data_agreement_date", "1700000000").commit();
        UserSettings.setPurchased(app, true);

        Activity screen = Robolectric.buildActivity(PremiumAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // The current-location row is matched by the same string resource that the list shows.
        WidgetHost.pickCity(screen, app.getString(R.string.widget_current_location));
        // Confirms the SweetAlert dialog that opens before the request; getLatestDialog takes the
        // newest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // a recent platform refuses the whole request when background location comes with these
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
    }
}
