/*
 * Hosts OtherAppsFragment in a bare FragmentActivity and checks its grid. The grid must hold one
 * app from the asset, titled as listed, and clicking it must start a view intent for that app's
 * URL.
 */
package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upgrade row's screen: the apps of the asset that list "bub", each opening its URL. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsFragmentTest {

    @Test
    public void showsTheListedAppAndOpensItsUrl() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The container takes the id the fragment is placed into, because the bare activity has no
        // layout of its own.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.list_fragment_content);
        activity.setContentView(container);
        // commitNow adds the fragment and builds its view before the grid is looked up.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.list_fragment_content, new OtherAppsFragment()).commitNow();

        GridView grid = activity.findViewById(R.id.other_apps_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // getView with no recycled view inflates a fresh row for position 0.
        TextView title = grid.getAdapter().getView(0, null, grid).findViewById(R.id.other_apps_title);
        assertEquals("Other App", title.getText().toString());

        grid.performItemClick(null, 0, 0);
        // Robolectric records started activities instead of running them, so the intent can be
        // read back here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example/other-app", opened.getDataString());
    }
}
