/*
 * Drives the settings panel of a Robolectric-built HomeActivity and checks what its controls leave
 * behind: the stored unit flag, the next started activity, the latest dialog's text and a log file
 * under stubs/storage. useCities clears process statics and the broadcast manager, then seeds the
 * city list. openSettings builds home on top of that and opens settings. The controller is kept in
 * a static field so leave can destroy it after each test, and DeveloperActivityTest calls
 * useCities and leave the same way. The main looper is idled after each click whose effect is
 * posted rather than run at once.
 */
package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Settings in the home screen: a unit toggle writes the units the city pages read, ten taps open the developer
 * screen, a restore on a store with no purchase says so, and contacting support uploads the log.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Static because openSettings is static and DeveloperActivityTest calls leave on a throwaway
     * instance; null means no home screen is open.
     */
    private static ActivityController<HomeActivity> homeController;

    static Activity openSettings() throws Exception {
        // Each settings test starts with an empty saved city list, so no cities left by an earlier
        // test remain.
        useCities(new ArrayList());
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = homeController.get();
        activity.openSettings();
        // Runs what opening settings posted to the main looper, so the settings views exist before
        // the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Besides the statics ProcessState clears, the local broadcasts are process-wide: this test's application gets
     * its own, so screens other tests left open hear none of them.
     */
    public static void useCities(ArrayList cities) throws Exception {
        // Must come before the store is filled: reset clears process statics, and the city store
        // is among them, so filling first would have the list wiped.
        ProcessState.reset();
        // Nulling the private static field makes the next LocalBroadcastManager.getInstance build
        // a new manager. If the library renames mInstance, getDeclaredField throws
        // NoSuchFieldException and every caller fails.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The list is stored as given; DeveloperActivityTest passes one city whose last refresh
        // time it reads back later.
        CityListStore.getInstance(RuntimeEnvironment.getApplication()).setCities(cities);
    }

    /**
     * Closes the home screen this test opened; the next test reads its own settings and city list.
     */
    @After
    public void leave() throws Exception {
        // The guard makes leave do nothing for a test that never opened home, as in
        // DeveloperActivityTest, or for a second call.
        if (homeController != null) {
            homeController.destroy();
            homeController = null;
        }
        // Reset again after destroy, so statics written by the closing screen do not reach the
        // next test.
        ProcessState.reset();
    }

    @Test
    public void unitToggleWritesTheUnitsOnClose() throws Exception {
        Activity home = openSettings();
        // The test works from whichever unit is stored, so it passes with either default.
        boolean metricBefore = UserSettings.getMetricSystem(home);
        ToggleButton metric = home.findViewById(R.id.settings_metric_toggle);
        ToggleButton imperial = home.findViewById(R.id.settings_imperial_toggle);
        // The two toggles start as an exclusive pair that mirrors the stored flag.
        assertEquals(metricBefore, metric.isChecked());
        assertEquals(!metricBefore, imperial.isChecked());

        (metricBefore ? imperial : metric).performClick();
        // Tapping the unchecked toggle flips both: for example, with metric stored true, imperial
        // is tapped, and metric ends false and imperial true.
        assertEquals(!metricBefore, metric.isChecked());
        assertEquals(metricBefore, imperial.isChecked());
        // The value is checked only after back is tapped. The getBoolean default is metricBefore,
        // so if the key was never written the assertion fails.
        home.findViewById(R.id.settings_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the file and key UserSettings.getMetricSystem reads for the city pages
        assertEquals(!metricBefore, home.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean("metric_system", metricBefore));
    }

    @Test
    public void aUnitChangeOutlastsAVisitToThePrivacyPage() throws Exception {
        Activity home = openSettings();
        boolean metricBefore = UserSettings.getMetricSystem(home);
        // Taps whichever toggle is unchecked, then visits the privacy page and comes back before
        // settings is closed.
        home.findViewById(metricBefore ? R.id.settings_imperial_toggle : R.id.settings_metric_toggle).performClick();
        home.findViewById(R.id.settings_privacy_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unsaved choice still shows after the round trip, so the settings view keeps its
        // state across the privacy page.
        assertEquals(!metricBefore, ((ToggleButton) home.findViewById(R.id.settings_metric_toggle)).isChecked());

        home.findViewById(R.id.settings_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same default trick as above: only a written flag can equal the flipped value.
        assertEquals(!metricBefore, home.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean("metric_system", metricBefore));
    }

    @Test
    public void tenTapsOnTheUnitTogglesOpenTheDeveloperScreen() throws Exception {
        Activity home = openSettings();
        // Nine taps alternate metric, imperial, metric and so on; the null check after them shows
        // nine taps start nothing.
        for (int i = 0; i < 9; i++) {
            home.findViewById(i % 2 == 0 ? R.id.settings_metric_toggle : R.id.settings_imperial_toggle).performClick();
        }
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // The tenth tap starts the developer screen. getNextStartedActivity removes each intent it
        // returns, and it returned null after nine, so this intent comes from the tenth tap.
        home.findViewById(R.id.settings_metric_toggle).performClick();
        assertEquals("com.midavia.weatherapps.features.developer.DeveloperActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoreOnAnUnpaidStoreSaysNoPurchasesFound() throws Exception {
        // Called before openSettings, so the restore below runs with this paid-for-test state
        // already set.
        Purchases.setPaidForTest(null, null);
        Activity home = openSettings();
        home.findViewById(R.id.settings_restore_purchases_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is a SweetAlert dialog; its message sits in that library's
        // content_text view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No purchases found.", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
    }

    @Test
    public void contactSupportHasTheUploadWorkerSendTheLogToStorage() throws Exception {
        Activity home = openSettings();
        // The expected upload path is relative to the working directory and is named from the log
        // identifier. It is deleted first so a file left by an earlier run cannot satisfy the
        // wait.
        File uploaded = new File("stubs/storage/YOUR_STORAGE_BUCKET/bug_reports", "bub-" + Utilities.getLogIdentifier(home) + ".log");
        uploaded.delete();
        home.findViewById(R.id.settings_contact_row).performClick();
        // Up to 200 rounds of idle plus a 50 ms sleep, about ten seconds, ending as soon as the
        // file appears. If it never appears, readAllBytes throws NoSuchFileException.
        for (int i = 0; i < 200 && !uploaded.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Decoded with the platform default charset; a substring match on the support line that
        // carries the support id.
        assertTrue(new String(Files.readAllBytes(uploaded.toPath())).contains("SUPPORT: support email " + Utilities.getSupportId(home)));
    }
}
