package com.midavia.weatherapps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.midavia.weatherapps.utils.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInServer;

/** Settings' help row: the stand-in server's help page, cut to its main section, with this device's support id. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HelpPageFragmentTest {

    @After
    public void leave() throws Exception {
        new SettingsFragmentTest().leave();
    }

    @Test
    public void showsTheMainSectionOfTheHelpPage() throws Exception {
        StandInServer.start();
        Activity activity = SettingsFragmentTest.openSettings();
        activity.findViewById(R.id.settings_help_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = activity.findViewById(R.id.content);
        String loading = activity.getString(R.string.loading);
        for (long end = SystemClock.uptimeMillis() + 20000; content.getText().toString().equals(loading) && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String text = content.getText().toString();
        assertTrue(text, text.contains("Adding a location"));
        assertTrue(text, text.contains("My Support Id is:\n" + Utilities.getSupportId(activity)));
        assertFalse(text, text.contains("Last updated"));
    }
}
