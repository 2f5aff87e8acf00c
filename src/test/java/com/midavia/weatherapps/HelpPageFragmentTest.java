/*
 * Checks the help screen opened from the settings row, serving its page from StandInServer and
 * running the main looper until the content view leaves its loading text. A class-wide handler
 * answers the help path with the text in page when a test sets it, and otherwise with the page
 * file on disk, so each test picks the answer before it clicks the row. The settings screen comes
 * up through SettingsFragmentTest.openSettings, and each test ends through that class's leave
 * method after page is cleared.
 */
package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.VolleyQueue;

import com.android.volley.RequestQueue;
import com.midavia.weatherapps.utils.Utilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;

/** Settings' help row: the stand-in server's help page, cut to its main section, with this device's support id. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HelpPageFragmentTest {
    /** What the help host answers in place of its page, while set. */
    private static volatile String page;

    /**
     * Runs once for the class. The handler reads page on every request, not when it is registered,
     * so a value a test sets later still decides the answer.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
        // The file path is relative to the working directory the tests run in. page is volatile,
        // so a value the test thread writes is seen by whatever thread answers the request.
        StandInServer.handle("/android_help_v2.html", exchange -> StandInServer.respond(exchange, 200, "text/html; charset=utf-8",
                page != null ? page.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(Paths.get("stubs/data/pages/help.example/android_help_v2.html"))));
    }

    @After
    public void leave() throws Exception {
        // Cleared so that the next test gets the page file again.
        page = null;
        new SettingsFragmentTest().leave();
    }

    /** Idles until the help page's text is no longer the loading text, and returns it. */
    private static String loaded(Activity activity) throws Exception {
        TextView content = activity.findViewById(R.id.content);
        String loading = activity.getString(R.string.loading);
        // Polls for at most 20 s. Each round sleeps 50 ms and then runs the main looper's queued
        // work, because the answer lands as posted main-thread work. On timeout the loading text
        // is returned, and the caller's assert fails.
        for (long end = SystemClock.uptimeMillis() + 20000; content.getText().toString().equals(loading) && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return content.getText().toString();
    }

    @Test
    public void aPageWithoutItsMainSectionFailsToLoad() throws Exception {
        // A page with no main section: the screen must show the failure text rather than an empty
        // page.
        page = "<html><body><h1>Down for maintenance</h1></body></html>";
        Activity activity = SettingsFragmentTest.openSettings();
        activity.findViewById(R.id.settings_help_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to load", loaded(activity));
    }

    @Test
    public void leavingThePageBeforeItLoadsDropsItsAnswerAndOpeningItAgainShowsIt() throws Exception {
        FragmentActivity activity = (FragmentActivity) SettingsFragmentTest.openSettings();
        // Counts finished requests on the app's shared Volley queue, so the test can wait until
        // the dropped answer has really come back.
        AtomicInteger finished = new AtomicInteger();
        RequestQueue queue = VolleyQueue.getInstance().getRequestQueue(activity);
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        };
        queue.addRequestEventListener(listener);
        try {
            activity.findViewById(R.id.settings_help_row).performClick();
            // Committing now puts the help screen up and sends its request before the back button
            // leaves, so the answer arrives after the screen is gone.
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.findViewById(R.id.back_button).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            for (long end = SystemClock.uptimeMillis() + 20000; finished.get() == 0 && SystemClock.uptimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one request finished: the one the screen that was left had started.
            assertEquals(1, finished.get());
        } finally {
            // Removed in finally so the listener does not stay on the shared queue for later
            // tests, even when the wait fails.
            queue.removeRequestEventListener(listener);
        }

        activity.findViewById(R.id.settings_help_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the screen again after the dropped answer still loads and shows the page.
        assertTrue(loaded(activity).contains("Adding a location"));
    }

    @Test
    public void showsTheMainSectionOfTheHelpPage() throws Exception {
        StandInServer.start();
        Activity activity = SettingsFragmentTest.openSettings();
        activity.findViewById(R.id.settings_help_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = activity.findViewById(R.id.content);
        String loading = activity.getString(R.string.loading);
        // The same bounded wait as loaded: up to 20 s in 50 ms rounds, idling the looper each
        // time.
        for (long end = SystemClock.uptimeMillis() + 20000; content.getText().toString().equals(loading) && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String text = content.getText().toString();
        assertTrue(text, text.contains("Adding a location"));
        // The text carries the label and, on the line after it, the support id Utilities gives for
        // this device.
        assertTrue(text, text.contains("My Support Id is:\n" + Utilities.getSupportId(activity)));
        // "Last updated" lies outside the main section of the page file, so its absence shows that
        // the page was cut down.
        assertFalse(text, text.contains("Last updated"));
    }
}
