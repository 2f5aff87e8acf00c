package com.midavia.weatherapps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidget;
import com.midavia.weatherapps.widget.widgetUtils.WidgetRefresh;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.StandInServer;

/** The free widget drawn from its city after the widget refresh (weather, wallpaper, image). */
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
            if (appWidgetId > 0) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    @Before
    public void start() {
        WidgetHost.startWorkManager(RuntimeEnvironment.getApplication());
        StandInServer.start();
    }

    @After
    public void removeWidget() {
        UserSettings.setFreeWidgetId(RuntimeEnvironment.getApplication(), -1);
        UserSettings.setFreeWidgetCity(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void updateFillsTheWidgetFromTheRefreshedCity() {
        Locale.setDefault(Locale.US);
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(FreeAppWidget.class, R.layout.freewidget);
        UserSettings.setFreeWidgetId(app, id);
        UserSettings.setFreeWidgetCity(app, app.getString(R.string.NewYork));
        WeatherDataObject newYork = CityListStore.getInstance(app).getCityAt(1);
        newYork.setLastRefeshed("0");
        Object[] result = new Object[1];
        WidgetRefresh.refresh(app, "refresh", new WidgetRefresh.WidgetRefreshListener() {
            @Override
            public void onSuccess(String message) {
                result[0] = "refreshed";
            }

            @Override
            public void onFailure(WidgetRefresh.RefreshError errorType, Exception e) {
                result[0] = errorType + " " + e;
            }
        });
        WidgetHost.idleUntil(() -> result[0] != null);
        assertEquals("refreshed", result[0]);

        new FreeAppWidget().onUpdate(app, manager, new int[]{id});
        View widget = shadowOf(manager).getViewFor(id);
        TextView temperature = widget.findViewById(R.id.keyline);
        WidgetHost.idleUntil(() -> temperature.getText().length() > 0);
        assertEquals(" " + newYork.getTemperature(WeatherDataObject.Units.US), temperature.getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.freeWidget)).getDrawable());
        assertNotNull(((ImageView) widget.findViewById(R.id.firstImageView)).getDrawable());
        assertTrue(((TextView) widget.findViewById(R.id.textViewyupp)).getText().toString().startsWith("Last updated "));
        assertEquals(View.GONE, widget.findViewById(R.id.renewOverlay).getVisibility());
    }
}
