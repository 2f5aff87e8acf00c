package com.midavia.weatherapps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.widget.premiumwidgetconfig.PremiumAppWidget;
import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;

import server.StandInServer;

/** A refresh asked for from the premium widget: the worker refreshes its city and the widget redraws from it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeatherUpdateWorkerTest {
    @After
    public void removeWidget() {
        Context app = RuntimeEnvironment.getApplication();
        UserSettings.setPurchased(app, false);
        UserSettings.setSavedIndex(app, -1);
        UserSettings.setSavedCity(app, "");
    }

    @Test
    public void workerRefreshesAndUpdatesThePremiumWidget() {
        Context app = RuntimeEnvironment.getApplication();
        // the app's own process, the one WorkManager runs work in
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        WidgetHost.startWorkManager(app);
        StandInServer.start();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(PremiumAppWidget.class, R.layout.premium_widget_view);
        UserSettings.setSavedIndex(app, id);
        UserSettings.setSavedCity(app, app.getString(R.string.Edmonton));
        UserSettings.setPurchased(app, true);
        WeatherDataObject edmonton = CityListStore.getInstance(app).getCityAt(2);
        edmonton.setLastRefeshed("0");

        WidgetAnalytics.startRefresh(app);
        View widget = shadowOf(manager).getViewFor(id);
        TextView title = widget.findViewById(R.id.wgTitle);
        WidgetHost.idleUntil(() -> title.getText().length() > 0);
        assertEquals(edmonton.getCity(), title.getText().toString());
        assertEquals(edmonton.getDaysArray().get(1).getDay(), ((TextView) widget.findViewById(R.id.day1name)).getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.wgWallpaperImage)).getDrawable());
        assertEquals(View.GONE, widget.findViewById(R.id.subscription_expiry).getVisibility());
    }
}
