/*
 * Walks the app from its launcher under Robolectric. It covers the first screen, the agreement
 * answer, the onboarding steps home hosts in subscription_container_id, the app-open loading
 * screen on leaving and returning, the home pager and a fetched city page. launch builds whatever
 * class the launch intent names, and home builds HomeActivity from the intent the launcher
 * started. Both add their controllers to opened, and closeScreens closes them. Tests seed or read
 * user_settings directly. waitFor polls with real sleeps, while tap advances the looper clock.
 */
package com.midavia.weatherapps.features.home;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.addlocation.AddLocationFragment;
import app.core.UserSettings;
import app.map.literals.CityListStore;
import app.onboarding.location.OnboardingLocationFragment;
import app.onboarding.video.OnboardingVideoFragment;
import app.userlocation.InitUserLocationFragment;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The start, the data agreement, onboarding over home, the home pager and a city page, each reached through the
 * launcher that the manifest names. Each test closes the screens it opened, so their local broadcast receivers hear
 * nothing of later tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartAndHomeTest {
    /**
     * Read when each test's instance is built, so it is that test's application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences userSettings;
    /**
     * Controllers in build order, which tests rely on: the launcher comes before home.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Started once for the class, before any screen makes a request.
        StandInServer.start();
    }

    @Before
    public void freshStores() throws Exception {
        // process-wide statics (the city store among them): each test's application gets its own
        com.midavia.weatherapps.ProcessState.reset();
        userSettings = app.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::close);
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private String homeName() {
        return app.getPackageName() + ".features.home.HomeActivity";
    }

    /** Opens the launcher the manifest names. */
    private FragmentActivity launch(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the launcher is not a FragmentActivity.
        return open(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent));
    }

    private <T extends FragmentActivity> T open(ActivityController<T> controller) {
        // Registered before setup, so a screen whose setup throws is still closed after the test.
        opened.add(controller);
        return controller.setup().get();
    }

    private FragmentActivity home(Activity launcher) throws Exception {
        // The launcher must have started HomeActivity; home is then built from that very intent,
        // extras included.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(homeName(), next.getComponent().getClassName());
        return open(Robolectric.buildActivity(HomeActivity.class, next));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idle plus a 50 ms sleep, about 20 seconds; the final assertion fails
        // the test if the condition never holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Fragment onboardingStep(FragmentActivity home) {
        // Null once onboarding has closed, which tests use to check that no step is showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.subscription_container_id);
    }

    /** Taps the step's view, past the step's one-second lock on a second tap. */
    private static void tap(FragmentActivity home, int id) {
        onboardingStep(home).requireView().findViewById(id).performClick();
        // Moving the looper clock ends the lock without real waiting and also runs whatever the
        // tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstRunShowsTheAgreementAndLaterRunsOpenHome() throws Exception {
        FragmentActivity first = launch(launchIntent());
        // With no agreement stored, the launcher shows DataAgreementFragment itself and starts
        // nothing.
        Fragment shown = first.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("DataAgreementFragment", shown.getClass().getSimpleName());
        assertNull(shadowOf(first).getNextStartedActivity());

        // With a stored agreement value, the next launch starts home and finishes.
        userSettings.edit().putString("data_agreement_date", "1700000000").commit();
        FragmentActivity later = launch(launchIntent());
        home(later);
        assertTrue(later.isFinishing());
    }

    @Test
    public void yesStoresTheDateAndOpensHome() throws Exception {
        FragmentActivity launcher = launch(launchIntent());
        assertEquals(launcher.getString(R.string.yes), text(launcher.getWindow().getDecorView(), R.id.yes_button));

        launcher.findViewById(R.id.yes_button).performClick();
        // Yes stores whole seconds since the epoch as a string, which must lie within five seconds
        // of the test's clock.
        long stored = Long.parseLong(userSettings.getString("data_agreement_date", ""));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - stored) < 5);
        home(launcher);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstStartRunsOnboardingOverHomeUntilThePaywallClosesAndTheNextStartShowsNone() throws Exception {
        // Granted before launch, so the location step's done tap stores YES; without the grant it
        // asks for permission, as the denial test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity launcher = launch(launchIntent());
        launcher.findViewById(R.id.yes_button).performClick();
        FragmentActivity home = home(launcher);
        assertTrue(onboardingStep(home) instanceof OnboardingLocationFragment);

        tap(home, R.id.done_button);
        assertEquals("YES", UserSettings.getGpsEnabled(home));
        assertTrue(onboardingStep(home) instanceof InitUserLocationFragment);
        tap(home, R.id.done_button);
        CityListStore cities = CityListStore.getInstance(home);
        // Until a fix arrives the first city is named Loading.
        assertEquals("Loading", cities.getCityAt(0).getCity());
        // the device's fix reaches the first page, which fetches the weather there
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        // The fix goes to the shadow LocationManager's listeners; city 0 takes its latitude once
        // its forecast has days.
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(paris);
        waitFor(() -> !cities.getCityAt(0).getDaysArray().isEmpty());
        assertEquals(48.8566, cities.getCityAt(0).getLat(), 1e-6);

        assertTrue(onboardingStep(home) instanceof OnboardingVideoFragment);
        tap(home, R.id.done_button);
        assertTrue(onboardingStep(home) instanceof SubscriptionFragment);
        tap(home, R.id.close_toolbar);
        // Closing the paywall removes the step and stores onboarding_done.
        assertNull(onboardingStep(home));
        assertTrue(UserSettings.getBooleanOrDefault(home, "onboarding_done", false));

        // A new launcher and home in the same test read onboarding_done and show no step.
        assertNull(onboardingStep(home(launch(launchIntent()))));
    }

    @Test
    public void gpsDeniedOrAPlaceChosenByHandAlsoLeadsOnFromTheLocationStep() throws Exception {
        // The agreement is stored but no permission is granted, so the location step's done tap
        // requests permissions.
        userSettings.edit().putString("data_agreement_date", "1700000000").commit();
        FragmentActivity home = home(launch(launchIntent()));
        tap(home, R.id.done_button);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Two denial results are handed to home under the recorded request code; the step then
        // stores NO and moves to the location choice.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NO", UserSettings.getGpsEnabled(home));
        assertTrue(onboardingStep(home) instanceof InitUserLocationFragment);

        // The back press is idled before the manual option is chosen, and the step must still take
        // it.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.option_manual);
        tap(home, R.id.done_button);
        assertTrue(onboardingStep(home) instanceof AddLocationFragment);
        EditText search = home.findViewById(R.id.search_field);
        // The search runs through the IME action; results arrive later, so waitFor polls the list
        // adapter.
        search.setText("par");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = home.findViewById(R.id.result_list);
        waitFor(() -> results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CityListStore cities = CityListStore.getInstance(home);
        // The chosen place joins the store at index 4, after the saved cities, and onboarding
        // returns to the location choice.
        assertEquals("Paris", cities.getCityAt(4).getCity());
        assertTrue(onboardingStep(home) instanceof InitUserLocationFragment);
        tap(home, R.id.done_button);
        // Done with GPS off leaves city 0 as London, and onboarding moves on to the video.
        assertEquals("London", cities.getCityAt(0).getCity());
        assertTrue(onboardingStep(home) instanceof OnboardingVideoFragment);
    }

    @Test
    public void leavingAndComingBackToTheAppRaisesAndDropsTheAppOpenLoadingScreen() throws Exception {
        // a free user's third session, one that the app-open ad rules count
        userSettings.edit().putString("data_agreement_date", "1700000000").putInt("session_count", 2).commit();
        // Onboarding is marked done, so home opens straight on its pages.
        UserSettings.setBooleanValue(app, "onboarding_done", true);
        FragmentActivity home = home(launch(launchIntent()));
        // Index 0 is the launcher. Closing and removing it leaves home's controller at index 0 for
        // the lifecycle calls below.
        opened.remove(0).close();
        ActivityController<?> controller = opened.get(0);
        View loading = home.findViewById(R.id.app_open_loading_screen);
        // Pause and stop stand for leaving the app; a second of looper time passes before the
        // loading screen is checked.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Coming back through start and resume must hide it with GONE, not INVISIBLE.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void homeShowsOnePagePerSavedCityAndSwipingChangesCity() throws Exception {
        userSettings.edit().putString("data_agreement_date", "1700000000").commit();
        UserSettings.setBooleanValue(app, "onboarding_done", true);
        FragmentActivity home = home(launch(launchIntent()));
        CityListStore cities = CityListStore.getInstance(home);
        ViewPager pager = home.findViewById(R.id.home_pager);
        // One adapter page per stored city; the lookup on the pager finds the first city_text,
        // page 0's.
        assertEquals(cities.getCities().size(), pager.getAdapter().getCount());
        assertEquals(cities.getCityAt(0).getCity(), text(pager, R.id.city_text));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Other pages also sit in the fragment manager, so the test takes the resumed fragment as
        // the page now shown.
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isResumed).findFirst().get().requireView();
        assertEquals(cities.getCityAt(1).getCity(), text(page, R.id.city_text));
    }

    @Test
    public void aPageShowsTheFetchedWeatherWithItsToggles() throws Exception {
        // With gps_enabled "NO", no fix is needed before city 0 is fetched.
        userSettings.edit().putString("data_agreement_date", "1700000000").putString("gps_enabled", "NO").commit();
        FragmentActivity home = home(launch(launchIntent()));
        CityListStore cities = CityListStore.getInstance(home);
        // Waits on the store until city 0 has days, then idles once more so the page binds the new
        // data.
        waitFor(() -> cities.getCityAt(0).getDaysArray() != null && !cities.getCityAt(0).getDaysArray().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        View page = home.findViewById(R.id.home_pager);
        WeatherDataObject city = cities.getCityAt(0);
        // Units follow the stored metric flag, as the page renders them.
        WeatherDataObject.Units units = UserSettings.getMetricSystem(home) ? WeatherDataObject.Units.METRIC : WeatherDataObject.Units.US;
        assertEquals(city.getCurrentCondition(), text(page, R.id.condition_text));
        assertEquals(city.getDaysArray().get(2).getDay(), text(page, R.id.day3_name));

        page.findViewById(R.id.detailsToggle).performClick();
        // After the details toggle, the first detail row shows wind chill in those units.
        assertEquals(home.getString(R.string.windchill), text(page, R.id.detail_label_1));
        assertEquals(city.getWindChill(units), text(page, R.id.detail_value_1));

        View hourly = page.findViewById(R.id.hourly_list);
        int rows12 = hourly.getLayoutParams().height;
        page.findViewById(R.id.hourly_toggle).performClick();
        // The height scales with the row count: a 12-row height of 600 px gives 50 per row and
        // 1150 for 23 rows, with any remainder dropped by the integer division.
        assertEquals(rows12 / 12 * 23, hourly.getLayoutParams().height);

        page.findViewById(R.id.day3_row).performClick();
        // Tapping day 3's row (index 2) fills the label's format string with that day's full name.
        assertEquals(home.getString(R.string.forecast_for_day_of_week, city.getDaysArray().get(2).getFullDay()),
                text(page, R.id.selected_day_label));
    }
}
