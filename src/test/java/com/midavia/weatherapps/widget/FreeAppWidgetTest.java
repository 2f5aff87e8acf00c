/*
 * Robolectric tests that drive FreeAppWidget through an explicit broadcast or through its
 * configure activity. They then read the views that the shadow AppWidgetManager holds for a widget
 * id made by createWidget. Each test starts StandInServer and saves London plus the widget's city
 * through WidgetHost; the refresh tests also store the id and city in UserSettings before the
 * broadcast. Results arrive later on the main looper, so every check first waits in
 * WidgetHost.idleUntil. The PartialUpdates shadow applies to the whole class, and removeWidget
 * puts back the settings the tests write.
 */
package com.midavia.weatherapps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.core.UserSettings;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidget;
import com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidgetConfigureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.HashSet;

import server.StandInServer;

/**
 * The free widget's refresh tap: the worker refreshes the widget's city (weather, wallpaper, image) and the widget shows
 * it; and its setup through the data agreement, where the city picked is the one the placed widget shows.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = FreeAppWidgetTest.PartialUpdates.class)
public class FreeAppWidgetTest {
    /**
     * The home screen applies a partial update to the views it shows (Robolectric's shadow has full updates only); like
     * the platform it ignores an id it never gave out, such as the -1 stored before a widget is set up.
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // A partial update for -1 (the id removeWidget stores) or for 0 is dropped here and
            // never reaches getViewFor.
            if (appWidgetId > 0) {
                // reapply runs the RemoteViews' actions on the view already shown for this id, so
                // whatever the partial update leaves out keeps its earlier state; rebuilding the
                // view from the layout would lose it.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    /**
     * Puts back what the tests write: -1 as the widget id (the value the class comment gives for a
     * widget not yet set up), no city, no purchase, the bub-original style, an empty shuffle set
     * and "none" as the selected wallpaper.
     */
    @After
    public void removeWidget() {
        UserSettings.setFreeWidgetId(RuntimeEnvironment.getApplication(), -1);
        UserSettings.setFreeWidgetCity(RuntimeEnvironment.getApplication(), "");
        UserSettings.setPurchased(RuntimeEnvironment.getApplication(), false);
        UserSettings.setBackgroundStyle(RuntimeEnvironment.getApplication(), "bub-original");
        UserSettings.setShuffleThemeNames(RuntimeEnvironment.getApplication(), new HashSet<>());
        UserSettings.setStringValue(RuntimeEnvironment.getApplication(), "selected_wallpaper", "none");
    }

    @Test
    public void refreshTapShowsTheRefreshedCity() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget gives a new id with a freewidget view behind it. Storing that id in
        // UserSettings before the broadcast ties the refresh to the view read below.
        int id = shadowOf(manager).createWidget(FreeAppWidget.class, R.layout.freewidget);
        UserSettings.setFreeWidgetId(app, id);
        // The returned object is the stored New York entry, whose weather has not been refreshed
        // yet. One space followed by its getTemperature in US units is the text expected once the
        // refresh is shown.
        WeatherDataObject newYork = WidgetHost.saveCities(app, "New York", 40.7128, -74.006, "America/New_York", "US");
        UserSettings.setFreeWidgetCity(app, "New York");

        // setClass makes the broadcast explicit, so only FreeAppWidget receives the refresh-tap
        // action.
        app.sendBroadcast(new Intent("IS_RETRY_VIEW_CLICKED").setClass(app, FreeAppWidget.class));
        View widget = shadowOf(manager).getViewFor(id);
        TextView temperature = widget.findViewById(R.id.keyline);
        // Idles the main looper until the temperature has text or 20 seconds pass; on a timeout,
        // the assertions below fail rather than idleUntil.
        WidgetHost.idleUntil(() -> temperature.getText().length() > 0);
        assertEquals(" " + newYork.getTemperature(WeatherDataObject.Units.US), temperature.getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.freeWidget)).getDrawable());
        assertNotNull(((ImageView) widget.findViewById(R.id.firstImageView)).getDrawable());
        assertTrue(((TextView) widget.findViewById(R.id.textViewyupp)).getText().toString().startsWith("Last updated "));
        // The renew overlay is expected to be hidden for this unpurchased widget after the
        // refresh.
        assertEquals(View.GONE, widget.findViewById(R.id.renewOverlay).getVisibility());
    }

    /** A premium shuffle of bub-original under both its names (lil_bub is its old one), which the last shuffle showed. */
    @Test
    public void refreshWithAShuffleOfOneThemeShowsItsWallpaper() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        UserSettings.setPurchased(app, true);
        UserSettings.setBackgroundStyle(app, "bub-shuffle");
        UserSettings.setShuffleThemeNames(app, new HashSet<>(Arrays.asList("lil_bub", "bub-original")));
        UserSettings.setStringValue(app, "selected_wallpaper", "bub-original");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(FreeAppWidget.class, R.layout.freewidget);
        UserSettings.setFreeWidgetId(app, id);
        WidgetHost.saveCities(app, "New York", 40.7128, -74.006, "America/New_York", "US");
        UserSettings.setFreeWidgetCity(app, "New York");

        app.sendBroadcast(new Intent("IS_RETRY_VIEW_CLICKED").setClass(app, FreeAppWidget.class));
        ImageView wallpaper = shadowOf(manager).getViewFor(id).findViewById(R.id.freeWidget);
        WidgetHost.idleUntil(() -> wallpaper.getDrawable() != null);
        assertNotNull(wallpaper.getDrawable());
    }

    @Test
    public void cityPickedAfterTheAgreementIsThePlacedWidgetsCity() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Unlike the refresh tests, neither the id nor the city goes into UserSettings here; the
        // configure flow has to store the id, which a later assertion checks.
        int id = shadowOf(manager).createWidget(FreeAppWidget.class, R.layout.freewidget);
        WeatherDataObject newYork = WidgetHost.saveCities(app, "New York", 40.7128, -74.006, "America/New_York", "US");

        // setup() takes the activity through create, start and resume, with the widget id as the
        // launch extra, as a home screen opens a configure screen.
        Activity screen = Robolectric.buildActivity(FreeAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // Accepts the data agreement on the screen; the premium tests skip this step by writing
        // data_agreement_date straight into preferences.
        screen.findViewById(R.id.yes_button).performClick();
        WidgetHost.pickCity(screen, "New York");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, UserSettings.getFreeWidgetId(app));
        // The city's temperature has to reach the placed widget through the configure flow alone,
        // with no refresh tap.
        TextView temperature = shadowOf(manager).getViewFor(id).findViewById(R.id.keyline);
        WidgetHost.idleUntil(() -> temperature.getText().length() > 0);
        assertEquals(" " + newYork.getTemperature(WeatherDataObject.Units.US), temperature.getText().toString());
    }
}
