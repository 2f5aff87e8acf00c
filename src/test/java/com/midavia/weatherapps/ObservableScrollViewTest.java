/*
 * Checks ObservableScrollView directly, built on a plain Robolectric activity with no layout. A
 * scroll change must reach its listener and its current y, and once scrolling is disabled it
 * neither intercepts nor handles a touch.
 */
package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city page's scroll view: a disabled one lets touches through, and scrolls reach its listener. */
@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void disabledScrollingClaimsNoTouchAndScrollsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Confirms that the app's resources are loaded for this bare activity.
        assertEquals("Weather", activity.getString(R.string.app_name));
        ObservableScrollView view = new ObservableScrollView(activity, null);
        int[] seen = new int[1];
        view.setScrollViewListener((v, x, y, oldX, oldY) -> seen[0] = y);

        // Called directly with y 42, coming from 0: both the listener and getCurrentY report 42.
        view.onScrollChanged(0, 42, 0, 0);
        assertEquals(42, seen[0]);
        assertEquals(42, view.getCurrentY());

        view.setScrollingEnabled(false);
        long now = SystemClock.uptimeMillis();
        // A single-pointer down event at (1, 1) with no meta state.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(view.onInterceptTouchEvent(down));
        assertFalse(view.onTouchEvent(down));
    }
}
