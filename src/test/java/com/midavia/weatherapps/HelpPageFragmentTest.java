package com.midavia.weatherapps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midavia.weatherapps.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInServer;

/** The help row's page: the stand-in server's help page, cut to its main section, with this device's support id. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HelpPageFragmentTest {

    @Test
    public void showsTheMainSectionOfTheHelpPage() throws Exception {
        StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.list_fragment_content);
        activity.setContentView(container);
        HelpPageFragment helpPage = new HelpPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString(R.string.actAbout_helptitle));
        bundle.putString("url", "https://help.example/android_help_v2.html");
        helpPage.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.list_fragment_content, helpPage).commitNow();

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
