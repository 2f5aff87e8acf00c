/*
 * Drives MainActivity through Robolectric against StandInServer: the weather pager, the nav
 * buttons that open fullscreen fragments or other activities, the wallpaper picked for each page,
 * the ad adapters and the crash handler. Every test starts from cleared process statics with GPS
 * turned off. It starts the screen through start, which records the controller in opened so the
 * teardown can close it. It then waits with waitFor until network answers have been applied on the
 * main looper. Pages and fullscreen fragments are looked up in the fragment manager only after
 * idling the looper, because clicks post their transactions.
 */
package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.map.literals.CityListStore;
import app.melromex.MelroMexFragment;

import com.garrotor.advert.mediation.VerveCustomEventBanner;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The old main screen (a screen of another version, which the host starts by its manifest entry): its pager of city
 * pages, its nav buttons, its banner through the Verve adapter, and its first run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    /**
     * Taken per test instance, so each test holds the application Robolectric built for it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller a test starts; all of them are closed after the test so no screen outlives
     * it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void freshStores() {
        // Clears the static stores before any screen reads them. commit rather than apply, so the
        // GPS setting is written before start reads it.
        ProcessState.reset();
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("gps_enabled", "NO").commit();
    }

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::close);
        // Cleared again so that state this test's screens left in statics does not reach the next
        // test.
        ProcessState.reset();
    }

    /** Starts the screen as the host does; a later run has had its first run and its scroll intro. */
    private MainActivity start(boolean laterRun) {
        if (laterRun) {
            // These two flags skip the first-run path and the scroll intro. Without them the
            // fullscreen fragment comes up and the nav buttons are hidden, as
            // firstRunOpensTheFullscreenFragment checks.
            app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putBoolean("my_first_time", false).putBoolean("data_scrolled", true).commit();
        }
        // setup runs create, start, postCreate, resume and visible, so the returned screen is laid
        // out and shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idling plus 50 ms sleep, about 20 s, before the assert fails. The
        // extra idle after success lets the UI work posted by the finished answer run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Fragment page, int id) {
        // requireView throws if the fragment has no view yet.
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    private static Fragment fullscreen(MainActivity main) {
        // Idles first so that a transaction the click posted has committed before the container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer);
    }

    /** The page on screen shows its own city with the weather fetched for it. */
    private static WeatherDataObject assertPageShowsItsCity(MainActivity main, ViewPager pager) throws InterruptedException {
        WeatherDataObject city = main.weatherData.get(pager.getCurrentItem());
        // Waits until this city was refreshed within the last 60000 ms, that is, until its fetch
        // has come back.
        waitFor(() -> !city.refreshTimeElapsed(60000));
        // The fragment the adapter registered for the current position; it holds the text views
        // compared below.
        Fragment page = ((PageAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
        // Units follow the metric setting, so the expected temperature text is formatted the same
        // way the page formats it.
        WeatherDataObject.Units units = Settings.getInstance(main).isMetric() ? WeatherDataObject.Units.METRIC : WeatherDataObject.Units.US;
        assertEquals(city.getCity(), text(page, R.id.city_text));
        assertEquals(city.getTemperature(units), text(page, R.id.temperature_text));
        assertEquals(city.getCurrentCondition(), text(page, R.id.condition_text));
        return city;
    }

    @Test
    public void startShowsAPagePerCityWithItsWeatherAndSwipingChangesCity() throws Exception {
        MainActivity main = start(true);
        ViewPager pager = main.findViewById(R.id.weather_view_pager);
        // One page per city in weatherData.
        assertEquals(main.weatherData.size(), pager.getAdapter().getCount());
        WeatherDataObject first = assertPageShowsItsCity(main, pager);

        // Moving to position 1 plays the part of a swipe. The second page must show a different
        // city from the first.
        pager.setCurrentItem(1);
        WeatherDataObject second = assertPageShowsItsCity(main, pager);
        assertNotEquals(first.getCity(), second.getCity());
    }

    @Test
    public void firstRunOpensTheFullscreenFragment() {
        // No first-run flags are written, so the screen takes its first-run path: the fullscreen
        // fragment is up and the nav buttons are gone.
        MainActivity main = start(false);
        assertEquals(FullscreenFragment.class, fullscreen(main).getClass());
        assertEquals(View.GONE, main.findViewById(R.id.nav_buttons_container).getVisibility());
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        MainActivity main = start(true);
        main.findViewById(R.id.button_settings).performClick();
        assertEquals(InfoFragment.class, fullscreen(main).getClass());
    }

    @Test
    public void myThemesButtonOpensTheThemes() {
        MainActivity main = start(true);
        main.findViewById(R.id.button_mythemes).performClick();
        assertEquals(PromptFragment.class, fullscreen(main).getClass());
    }

    @Test
    public void themeStoreButtonOpensTheStore() {
        MainActivity main = start(true);
        main.findViewById(R.id.button_theme_store).performClick();
        assertEquals(ThemeStoreFragment.class, fullscreen(main).getClass());
    }

    @Test
    public void shareButtonOpensAChooserForTheScreenshot() throws Exception {
        MainActivity main = start(true);
        // Waits for the first city's weather so the screenshot is taken of a filled page.
        waitFor(() -> !main.weatherData.get(0).refreshTimeElapsed(60000));
        main.findViewById(R.id.button_share).performClick();
        // Two seconds of looper time let the share's delayed work run before the chooser is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Started for result with request code 1. It wraps an image/jpeg send intent whose stream
        // extra is the screenshot URI.
        assertEquals(1, chooser.requestCode);
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is written to share_image.JPEG in the files folder; the URI is read only after
        // that file is non-empty.
        waitFor(() -> main.getFileStreamPath("share_image.JPEG").length() > 0);
        // read returns -1 at end of stream, so a value of 0 or more proves the URI opens to at
        // least one byte.
        assertTrue(main.getContentResolver().openInputStream(screenshot).read() >= 0);
    }

    @Test
    public void editLocationsButtonOpensTheLocationEditor() {
        MainActivity main = start(true);
        main.findViewById(R.id.button_edit_locations).performClick();
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MelroMexActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent is actually started to check that it shows MelroMexFragment. Its
        // controller joins opened so it is closed too.
        ActivityController<MelroMexActivity> controller = Robolectric.buildActivity(MelroMexActivity.class, editor).setup();
        opened.add(controller);
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.rootViewOfHomeFragment);
        assertEquals(MelroMexFragment.class, shown.getClass());
    }

    /** A city whose weather was fetched a moment ago, so the screen shows it without fetching again. */
    private static WeatherDataObject fetched(String name, String conditionIcon, boolean night, String celsius) {
        WeatherDataObject city = new WeatherDataObject();
        city.setCity(name);
        city.setConditionIcon(conditionIcon);
        city.setNight(night);
        city.setCelsius(celsius);
        // The refresh time is the current millis as a string, so refreshTimeElapsed(60000) stays
        // false for the next minute.
        city.setLastRefeshed(String.valueOf(System.currentTimeMillis()));
        return city;
    }

    private static int wallpaperColour(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        View wallpaper = main.getSupportFragmentManager().findFragmentById(R.id.backgroundImageViewContainer).requireView();
        // Reads the top-left pixel of the background fragment's image; each wallpaper here is told
        // apart by that one colour. The image's drawable must be a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) wallpaper).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void wallpaperIsThePlaceholderOfEachPagesConditionAndTimeOfDay() throws Exception {
        // Two cities at 40 °C, Oslo sunny by day and Paris clear by night, stored before start so
        // the screen loads them.
        CityListStore.getInstance(app).setCities(new ArrayList<>(List.of(fetched("Oslo", "sunny", false, "40"), fetched("Paris", "clear", true, "40"))));
        MainActivity main = start(true);
        // The first page, Oslo, gets the wallpaper for its condition by day.
        assertEquals("hot by day", Color.rgb(0xE4, 0x57, 0x2E), wallpaperColour(main));

        ((ViewPager) main.findViewById(R.id.weather_view_pager)).setCurrentItem(1);
        // After the move to page 1 the wallpaper follows Paris and gets the clear one, as the
        // message says.
        assertEquals("clear, as a hot night is not", Color.rgb(0x3D, 0x8B, 0xFD), wallpaperColour(main));

        // a theme the configuration lacks leaves the wallpaper; My themes -> lil_bub loads it again for the weather now
        Settings.getInstance(main).setTheme("retired_theme");
        // Page 1 now reports rain, while the theme set just above is missing from the
        // configuration.
        main.weatherData.get(1).setConditionIcon("rain");
        // Loading under that theme returns 0, and the wallpaper keeps the clear colour.
        assertEquals(0, main.loadBackgroundImage(true, 1, "test"));
        assertEquals(Color.rgb(0x3D, 0x8B, 0xFD), wallpaperColour(main));
        // My themes opens a fullscreen fragment whose second child is the theme list. Clicking its
        // first item selects lil_bub and loads the wallpaper for the rain now on page 1.
        main.findViewById(R.id.button_mythemes).performClick();
        ((ListView) ((ViewGroup) fullscreen(main).requireView()).getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("lil_bub", Settings.getInstance(main).getTheme());
        // A colour different from the clear one shows that the reload used the current condition.
        assertEquals(Color.rgb(0x1E, 0x3A, 0x5F), wallpaperColour(main));
    }

    @Test
    public void interstitialGoesThroughTheVerveAdapterToNoFillAndTheScreenCarriesOn() throws Exception {
        // Clears earlier logs so only the logs of this test's start are searched.
        ShadowLog.clear();
        MainActivity main = start(true);
        // During start the adapter logs under this tag with a message naming its extras.
        assertTrue(ShadowLog.getLogsForTag("Verve ads").stream().anyMatch(log -> log.msg.contains("VerveExtras")));
        // With no fill, the screen stays open and keeps its nav buttons.
        main.showInterstitialAd();
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_buttons_container).getVisibility());
    }

    @Test
    public void bannerNoFillReachesTheVerveAdapterAndTheScreenCarriesOn() throws Exception {
        MainActivity main = start(true);
        // The listener field is private, so it is read by reflection; it must be a
        // VerveCustomEventBanner.
        java.lang.reflect.Field adapter = MainActivity.class.getDeclaredField("verveActivityListener");
        adapter.setAccessible(true);
        assertTrue(adapter.get(main) instanceof VerveCustomEventBanner);
        assertFalse(main.bannerRequested);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_buttons_container).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneCrashHandlerBeforeTheSystemsOwn() throws Exception {
        List<Throwable> system = new ArrayList<>();
        // A recording handler is installed as the default before the screen starts, so any handler
        // the screen adds is set over it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> system.add(throwable));
        MainActivity main = start(true);
        waitFor(() -> !main.weatherData.get(0).refreshTimeElapsed(60000));
        // Recreating runs the screen's start-up again on a new instance after the first fetch has
        // come back.
        opened.get(0).recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The recording handler must receive the same throwable, exactly once.
        assertEquals(List.of(crash), system);
    }
}
