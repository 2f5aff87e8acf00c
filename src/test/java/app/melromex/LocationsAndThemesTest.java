/*
 * Robolectric end-to-end tests of the home screen. Each test starts a fresh HomeActivity and
 * drives the edit-locations list, search, the GPS toggle and the theme grid through real clicks
 * and touches. It then checks both the views and the list saved by CityListStore. Setup removes
 * the saved weather file and clears preferences, and teardown destroys the activity and resets
 * ProcessState, so no test inherits another's cities. Work that ends on other threads is awaited
 * with waitFor, which alternates draining the main looper and sleeping.
 */
package app.melromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.ProcessState;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.widget.premiumwidgetconfig.PremiumAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The home bar's edit-locations and theme screens: reordering and deleting cities, adding a searched place, the GPS
 * entry, and the theme grid of the stored themes. Onboarding is done, as on a later start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocationsAndThemesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private FragmentActivity home;

    /**
     * Started once for the whole class, before any home activity fetches data.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void home() throws Exception {
        // ProcessState.reset runs both here and in closeHome, so nothing one test leaves in it
        // reaches the next.
        ProcessState.reset();
        // Tests read their starting list into before and index up to before.get(3), so at least
        // four cities are needed; deleting the file keeps earlier tests' saved edits out.
        app.deleteFile("default_weather_data.json");
        // commit writes synchronously, so the values are stored before the activity reads them;
        // onboarding_done set to true skips the first-run flow.
        UserSettings.getAppPrefs(app).edit().clear().putBoolean("onboarding_done", true).commit();
        // GPS starts off, so there is no location entry in the list until a test turns it on.
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("gps_enabled", "NO").commit();
        // setup() carries the activity through create, start and resume, so its views exist and
        // can be clicked.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void closeHome() throws Exception {
        // Takes the activity down in the same order the system would.
        controller.pause().stop().destroy();
        ProcessState.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 seconds, before giving up.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more so that a timeout fails with an assertion rather than passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private List<String> storedCities() {
        List<String> names = new ArrayList<>();
        // Reads the store as it is now; after ProcessState.reset the same call shows what was
        // saved.
        for (Object city : CityListStore.getInstance(app).getCities()) {
            names.add(((WeatherDataObject) city).getCity());
        }
        return names;
    }

    private ListView openEditLocations() throws InterruptedException {
        // the first page's fetch ends first: a page the edit makes again must not be waiting for one
        waitFor(() -> CityListStore.getInstance(app).getCityAt(0).getDaysArray() != null
                && !CityListStore.getInstance(app).getCityAt(0).getDaysArray().isEmpty());
        // The click and the fragment change it posts complete only once the main looper is
        // drained.
        home.findViewById(R.id.edit_locations_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.draggable_list_view);
        // An explicit measure and layout at 720 by 1200 px gives the rows fixed positions, so
        // getChildAt and the touch coordinates refer to known rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the event goes straight to onTouchEvent,
        // bypassing dispatch and any interceptors.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggingAndDeletingRowsIsSavedInTheCityList() throws Exception {
        List<String> before = storedCities();
        ListView list = openEditLocations();
        View first = list.getChildAt(0);
        // The touch is taken 5 px inside the list's right edge, at the vertical centre of the
        // first row.
        float handleX = list.getWidth() - 5, y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, handleX, y);
        // Moving down one row height plus 20 px drops the first row below the second: [A, B, C, D]
        // becomes [B, A, C, D].
        touch(list, MotionEvent.ACTION_MOVE, handleX, y + first.getHeight() + 20);
        touch(list, MotionEvent.ACTION_UP, handleX, y + first.getHeight() + 20);
        shadowOf(Looper.getMainLooper()).idle();

        View third = list.getChildAt(2);
        // The third row now holds C; its checkbox and then its name click delete it, leaving [B,
        // A, D] as expected below.
        third.findViewById(R.id.cb_city).performClick();
        third.findViewById(R.id.tv_city).performClick();
        home.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>(List.of(before.get(1), before.get(0), before.get(3)));
        assertEquals(expected, storedCities());
        // Dropping process state makes the list load again, which proves the new order reached the
        // saved file and not just memory.
        ProcessState.reset();
        assertEquals("read back from the saved file", expected, storedCities());
    }

    @Test
    public void searchingShowsTheServersPlacesAndAddsTheChosenOne() throws Exception {
        int count = CityListStore.getInstance(app).getCities().size();
        openEditLocations();
        home.findViewById(R.id.add_item_list_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = home.findViewById(R.id.search_field);
        search.setText("par");
        // The keyboard's search action sends "par"; two places are expected back from the server.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = home.findViewById(R.id.result_list);
        // The reply is handled asynchronously, so the adapter is polled until both rows are
        // present.
        waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals("Paris, France", results.getAdapter().getItem(0));
        assertEquals("Parma, Italy", results.getAdapter().getItem(1));

        // A click on position 0 with no row view and id 0, so only the position reaches the
        // handler.
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen place is appended, so it sits at the index equal to the old count.
        WeatherDataObject added = CityListStore.getInstance(app).getCityAt(count);
        assertEquals("Paris", added.getCity());
        assertEquals("FR", added.getCountry());
        assertEquals("Europe/Paris", added.getTimeZone());
        assertEquals(48.8566, added.getLat(), 1e-6);
        // The edit list must show the extra row too, not only the store.
        assertEquals(count + 1, ((ListView) home.findViewById(R.id.draggable_list_view)).getCount());
    }

    /** The device's geocoder: it names every place Paris. */
    @Implements(Geocoder.class)
    public static class ParisGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for any coordinates, so reverse geocoding always
         * yields Paris, FR.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address paris = new Address(Locale.FRANCE);
            paris.setLocality("Paris");
            paris.setCountryCode("FR");
            return List.of(paris);
        }
    }

    /**
     * With location allowed and the device in Paris: Locations -> the GPS row on -> back, once the row has its place;
     * then the first page, the GPS entry, is given a fix of its own to ask for.
     */
    private void turnTheGpsEntryOnInParis() throws InterruptedException {
        // The permission and a simulated GPS fix are in place before the toggle, so the entry can
        // locate at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(paris);
        openEditLocations();
        home.findViewById(R.id.gps_toggle).performClick();
        // The fix and the geocoding finish asynchronously, so the store is polled.
        waitFor(() -> CityListStore.getInstance(app).getSelectedData() != null);
        home.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(paris);
    }

    @Test
    @Config(shadows = ParisGeocoder.class)
    public void theGpsEntryTakesThePlacesNameBeforeTheOtherCitiesAndTheFirstPageShowsItsWeather() throws Exception {
        List<String> before = storedCities();
        turnTheGpsEntryOnInParis();

        List<String> expected = new ArrayList<>(before);
        // The GPS entry goes ahead of every saved city: [A, B, C, D] becomes [Paris, A, B, C, D].
        expected.add(0, "Paris");
        assertEquals(expected, storedCities());
        WeatherDataObject first = CityListStore.getInstance(app).getCityAt(0);
        // The page's texts come from this entry's forecast, so the test waits for it before
        // reading them.
        waitFor(() -> !first.getDaysArray().isEmpty());
        View page = home.findViewById(R.id.home_pager);
        assertEquals("Paris", ((TextView) page.findViewById(R.id.city_text)).getText().toString());
        assertEquals(first.getCurrentCondition(), ((TextView) page.findViewById(R.id.condition_text)).getText().toString());
        assertEquals(48.8566, first.getLat(), 1e-6);
    }

    @Test
    @Config(shadows = ParisGeocoder.class)
    public void turningTheGpsEntryOffAndGoingBackLeavesAPageForEachCity() throws Exception {
        List<String> before = storedCities();
        turnTheGpsEntryOnInParis();

        openEditLocations();
        // Clicking the toggle again turns the entry off; the list and the pager must return to the
        // original cities, one page each.
        home.findViewById(R.id.gps_toggle).performClick();
        home.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, storedCities());
        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(before.size(), pager.getAdapter().getCount());
        WeatherDataObject first = CityListStore.getInstance(app).getCityAt(0);
        waitFor(() -> first.getDaysArray() != null && !first.getDaysArray().isEmpty());
        // The first page must show the first original city, not a leftover GPS page.
        assertEquals(before.get(0), ((TextView) pager.findViewById(R.id.city_text)).getText().toString());
    }

    /** Edit locations: the fourth city is deleted, back to home, and that home closes. */
    private void deleteTheFourthCityAndClose() throws InterruptedException {
        ListView list = openEditLocations();
        list.getChildAt(3).findViewById(R.id.cb_city).performClick();
        list.getChildAt(3).findViewById(R.id.tv_city).performClick();
        home.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This home is destroyed here, so callers that need a home afterwards build or resume
        // another one.
        controller.pause().stop().destroy();
    }

    @Test
    public void aHomeUnderTheWidgetsHomeShowsTheCityListAsTheTopOneLeftIt() throws Exception {
        List<String> before = storedCities();
        // An explicit broadcast with action "wallpaper" to PremiumAppWidget; the next started
        // activity it records is taken as the second HomeActivity.
        app.sendBroadcast(new Intent("wallpaper").setClass(app, PremiumAppWidget.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The first home is stopped but kept, the way it would be while lying under the new one.
        controller.pause().stop();
        ActivityController<HomeActivity> below = controller;
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        home = controller.get();
        deleteTheFourthCityAndClose();

        // Restarting the stopped home must pick up the shorter list: three pages, with the
        // original first city still first.
        controller = below.restart().resume();
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // subList(0, 3) holds the first three cities; the fourth is the one that was deleted.
        assertEquals(before.subList(0, 3), storedCities());
        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(3, pager.getAdapter().getCount());
        WeatherDataObject first = CityListStore.getInstance(app).getCityAt(0);
        waitFor(() -> first.getDaysArray() != null && !first.getDaysArray().isEmpty());
        assertEquals(before.get(0), ((TextView) pager.findViewById(R.id.city_text)).getText().toString());
        assertEquals(first.getCurrentCondition(), ((TextView) pager.findViewById(R.id.condition_text)).getText().toString());
    }

    /**
     * Location denied for good: the GPS row offers the app's settings; location is allowed there, and back on the
     * screen the entry is on, and so it is the next time the screen opens.
     */
    @Test
    public void theGpsEntryAllowedInTheAppsSettingsStaysOn() throws Exception {
        List<String> before = storedCities();
        openEditLocations();
        home.findViewById(R.id.gps_toggle).performClick();
        // The dialog's positive button leads to the app's settings, and the pause and stop that
        // follow act out leaving for them.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        controller.pause().stop();
        // Granting while stopped and then restarting acts out coming back from settings with
        // location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The restart alone must switch the stored flag to YES.
        assertEquals("YES", UserSettings.getGpsEnabled(app));
        home.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.edit_locations_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When the screen is reopened, the toggle must still be on, and the list must have as many
        // rows as there were starting cities.
        assertTrue(((android.widget.ToggleButton) home.findViewById(R.id.gps_toggle)).isChecked());
        assertEquals(before.size(), ((ListView) home.findViewById(R.id.draggable_list_view)).getCount());
    }

    /**
     * The system let a stopped home on the last page go; a new home deletes that city; the first home is made again
     * from its saved state, where the last page's fragment comes back with no city of its own, and is closed.
     */
    @Test
    public void aHomeMadeAgainAfterItsLastCityWasDeletedElsewhereCloses() throws Exception {
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(3);
        // Idling settles the pager on page index 3, the fourth city, which the second home deletes
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // The state is saved between stop and destroy, as the system would keep it, and is used
        // below to rebuild this home.
        controller.pause().stop().saveInstanceState(saved).destroy();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // A new home removes that city and closes, so the saved page index now lies past the end
        // of a three-city list.
        deleteTheFourthCityAndClose();

        // setup(saved) rebuilds the first home from its Bundle; the pager must have three pages
        // rather than keep the missing one.
        controller = Robolectric.buildActivity(HomeActivity.class).setup(saved);
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_pager)).getAdapter().getCount());
        // closing it (closeHome) ends that fragment
    }

    @Test
    public void theThemeGridShowsTheStoredThemesWithThePaidOnesLocked() throws Exception {
        home.findViewById(R.id.themes_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = home.findViewById(R.id.theme_grid_view);
        // The grid gets its adapter only once the theme screen has loaded, so the test polls for
        // it.
        waitFor(() -> grid.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((CachedFileInfo) grid.getAdapter().getItem(i)).getName());
        }
        // The names come from each item's CachedFileInfo and must match the stored themes in this
        // order.
        assertEquals(List.of("bub-original", "bub-seasons", "bub-shuffle"), names);

        // Rows are built directly through getView with no recycled view: index 0 is the free theme
        // and index 1 a paid one.
        View free = grid.getAdapter().getView(0, null, grid), paid = grid.getAdapter().getView(1, null, grid);
        assertEquals("Original", ((TextView) free.findViewById(R.id.theme_name_view)).getText().toString());
        // On a free theme the lock icon must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, free.findViewById(R.id.lock_icon).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lock_icon).getVisibility());
    }
}
