package com.midavia.weatherapps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UserSettings;

import com.midavia.weatherapps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting up a free widget: the configure screen lists the cities, and the one tapped becomes the widget's. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCitySelectionFragmentTest {
    @After
    public void removeWidget() {
        Context app = RuntimeEnvironment.getApplication();
        UserSettings.setPurchased(app, false);
        UserSettings.setFreeWidgetId(app, -1);
        UserSettings.setFreeWidgetCity(app, "");
    }

    @Test
    public void tappedCityBecomesTheFreeWidgetsCity() {
        Context app = RuntimeEnvironment.getApplication();
        WidgetHost.startWorkManager(app, false);
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("data_agreement_date", "1700000000").commit();
        UserSettings.setPurchased(app, true);
        WidgetHost.saveCities(app, "New York", 40.7128, -74.006, "America/New_York", "US");
        Class<Activity> configure = WidgetHost.built("com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidgetConfigureActivity");
        WidgetHost.built("androidx.databinding.DataBinderMapperImpl");
        Activity screen = Robolectric.buildActivity(configure,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
        WidgetHost.idleUntil(() -> row(screen, "New York") != null);

        row(screen, "New York").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("New York", UserSettings.getFreeWidgetConfig(app));
        assertEquals(7, UserSettings.getFreeWidgetId(app));
        assertTrue(screen.isFinishing());
    }

    private static View row(Activity screen, String city) {
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.widget_city_close).getParent()).getChildAt(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1);
            if (city.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
