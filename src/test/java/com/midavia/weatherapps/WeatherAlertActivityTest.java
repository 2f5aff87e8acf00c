/*
 * Builds WeatherAlertActivity with two alerts in its intent, lays out the list by hand, and checks
 * the second row's texts and that the close button finishes the screen.
 */
package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.model.WeatherAlerts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The alerts list: one row per alert passed in "alerts", and the close button ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertActivityTest {

    @Test
    public void listsTheAlertsAndCloses() {
        // Each alert's description is derived from its title, for example "Wind advisory until
        // evening".
        ArrayList<WeatherAlerts> alerts = new ArrayList<>();
        for (String title : new String[]{"Flood warning", "Wind advisory"}) {
            WeatherAlerts alert = new WeatherAlerts();
            alert.setTitle(title);
            alert.setExpires("18:00");
            alert.setDescription(title + " until evening");
            alerts.add(alert);
        }
        // putExtra picks the Serializable overload for the ArrayList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherAlertActivity.class).putExtra("alerts", alerts);
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.listAlert);
        // measure(0, 0) is UNSPECIFIED in both directions; the layout to 720x1280 then creates the
        // rows, two for two alerts.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(2, list.getChildCount());
        // Child 1 holds the second alert, so rows keep the input order.
        assertEquals("Wind advisory", ((TextView) list.getChildAt(1).findViewById(R.id.alert_title)).getText().toString());
        assertEquals("Wind advisory until evening", ((TextView) list.getChildAt(1).findViewById(R.id.alert_description)).getText().toString());

        activity.findViewById(R.id.alert_close_button).performClick();
        // finish sets isFinishing at once, so no looper idle is needed.
        assertTrue(activity.isFinishing());
    }
}
