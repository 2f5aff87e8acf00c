/*
 * Shows one city's weather as a ViewPager page: a fading hero header, current details, a seven-day
 * table, an hourly list, a radar map and ad slots, all drawn from the city that CityListStore
 * holds at fragmentIndex. A fetch runs tryFetchWeather → fetchWeather →
 * WeatherAPIHelper.refreshWeather. Its callbacks post to the main thread, where handleFetchSuccess
 * reruns loadWeatherData, or showRefreshError broadcasts "show_refresh". Other components steer
 * the page through local broadcasts handled by receiver, which is registered in onCreate and
 * unregistered in onDestroy. Scrolling drives lazy work in onScrollChanged: radar loading, native
 * ad filling, hourly list binding, bottom bar and banner visibility, and the hero fade. Radar
 * loading is a small state machine over mapLoaded, mapInitPending, radarFetchPending and
 * radarDataReady, and the MapView gets each fragment lifecycle call forwarded to it.
 */
package weather.view;

import app.core.CrashLogger;
import app.core.UserSettings;
import app.core.VolleyQueue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;
import com.midavia.weatherapps.AppState;
import com.midavia.weatherapps.GPSTracker;
import com.midavia.weatherapps.NonScollingListView;
import com.midavia.weatherapps.ObservableScrollView;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.ScrollViewListener;
import com.midavia.weatherapps.StyledTextView;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObjectDay;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObjectHour;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;
import com.midavia.weatherapps.features.radar.RadarInfo;
import com.midavia.weatherapps.utils.Utilities;

import data.model.WeatherAlerts;
import app.map.literals.CityListStore;
import widget.subscription.SubscriptionEntryPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherViewFragment extends Fragment implements ScrollViewListener {
    // fragmentIndex - This is not related to the indices of the Hero, Hourly, Daily arrays.
    //                 It is the ViewPager position, which is also the index of the city in the city list.
    public final String fragmentIndexKey = "com.creativeshark.weatherkitty.fragment_index";
    /**
     * Boxed so that onCreateView can tell it was never set. onCreate fills it from arguments,
     * saved state or the host's current index, and onSaveInstanceState writes it back under
     * fragmentIndexKey.
     */
    public Integer fragmentIndex;
    /**
     * Stays false until the scroll passes the hourly section. bindViews and loadWeatherData reset
     * it, and while it is false selectDay refills the hourly items without notifying the adapter.
     */
    private boolean hourlyListLoaded = false;
    /**
     * True while the five detail rows show the primary set (wind, humidity, UV index, visibility,
     * precipitation). The detailsToggle click flips it and swaps in wind chill, gust, pressure,
     * heat index and dew point. loadWeatherData sets it to true because it writes the primary set.
     */
    private boolean showingDetails;
    /**
     * Number of rows the hourly list is sized for, either 12 or 23; the list height is this value
     * times hourRowHeightPx.
     */
    private int hoursToShow = 12;
    /**
     * The city being shown, read from CityListStore by loadWeatherData. It stays null until that
     * first succeeds, which is why clearWeatherCache checks it.
     */
    private WeatherDataObject weatherData;
    /**
     * METRIC or US, chosen in loadWeatherData from the user's metric setting and passed to every
     * unit-aware getter, including those in HourlyAdapter.
     */
    private WeatherDataObject.Units units;
    public FirebaseAnalytics firebaseAnalytics;
    private ProgressBar fetchSpinner;

    private RelativeLayout dailySection;
    public ObservableScrollView scrollView;
    private LinearLayout scrollContent;
    private LinearLayout heroLayout;
    /**
     * Its visibility also acts as radar state: while it is not GONE, isRadarIdle is false and
     * loadRadarLayer returns early, so only retryRadar restarts the radar.
     */
    private RelativeLayout radarErrorOverlay;
    private RelativeLayout detailsToggle;
    private TextView moreHoursNote;
    private ProgressBar loadingSpinner;
    private LinearLayout refreshButton;
    private LinearLayout hourlyToggle;

    private MapView mapView;
    /**
     * Set by the map-ready callback before the style loads, so a non-null value alone does not
     * mean the map can take layers; isRadarReady also checks mapLoaded.
     */
    public MapboxMap mapboxMap;

    /**
     * Radar state. mapInitPending runs from startRadarLoad until the style loads or the map fails.
     * mapLoaded becomes true once the style is in. radarFetchPending covers a RadarInfo frame
     * fetch. radarDataReady means a raster layer was handed to the style; it is cleared by onStop
     * and by each new style.
     */
    public boolean mapLoaded = false;
    public boolean mapInitPending = false;
    public boolean radarDataReady = false;
    public boolean radarFetchPending = false;

    /**
     * Tracks which of the two hourly label styles is active so the toggle knows which way to
     * switch.
     */
    private boolean showing12Hours = true;

    private TextView hours12Label;
    private TextView hours23Label;

    public AppCompatTextView cityHeroText;
    private AppCompatTextView tempHeroText;
    private AppCompatTextView conditionHeroText;
    private AppCompatTextView highLowHeroText;

    private AppCompatTextView alertText;
    private View alertContainer;
    ImageView alertIcon;
    /**
     * Starts at 0 and is passed as the HourlyAdapter offset when bindViews builds the adapter.
     * Later, selectDay stores the hourly offset found for the chosen day in this field, not the
     * row number.
     */
    int selectedDayIndex = 0;
    private TextView sourceText;
    private StyledTextView dateText;
    private OnMapReadyCallback mapReadyCallback;
    private ProgressBar spinnerA;
    private ProgressBar spinnerB;
    private ProgressBar spinnerC;
    private ProgressBar spinnerD;

    private FrameLayout taboolaContainer;
    private StyledTextView moonPhaseText;
    private ImageView moonIcon;
    /**
     * Set once the scroll passes a third of the screen height; loadWeatherData clears it.
     */
    private boolean hasScrolled;

    /**
     * True once onScrollChanged has reached a slot and handed it the host's ad list, even an empty
     * one, so the receiver fills the slot when a later ad arrives. Both flags reset when the
     * scroll returns to y 0, so the next pass down swaps in a fresh ad.
     */
    public Boolean adALoaded = false;
    public Boolean adBLoaded = false;

    private StyledTextView cityText;
    private StyledTextView conditionText;
    private StyledTextView temperatureText;
    private StyledTextView feelsLikeText;

    private StyledTextView detailLabel1;
    private StyledTextView detailValue1;
    private StyledTextView detailLabel2;
    private StyledTextView detailValue2;
    private StyledTextView detailLabel3;
    private StyledTextView detailValue3;
    private StyledTextView detailLabel4;
    private StyledTextView detailValue4;
    private StyledTextView detailLabel5;
    private StyledTextView detailValue5;

    private LinearLayout day1Row;
    private StyledTextView day1Name;
    private StyledTextView day1High;
    private ImageView day1Icon;
    private StyledTextView day1Low;
    private StyledTextView day1Pop;
    private ImageView day1PopIcon;
    private LinearLayout day2Row;
    private StyledTextView day2Name;
    private StyledTextView day2High;
    private ImageView day2Icon;
    private StyledTextView day2Low;
    private StyledTextView day2Pop;
    private ImageView day2PopIcon;
    private LinearLayout day3Row;
    private StyledTextView day3Name;
    private StyledTextView day3High;
    private ImageView day3Icon;
    private StyledTextView day3Low;
    private StyledTextView day3Pop;
    private ImageView day3PopIcon;
    private LinearLayout day4Row;
    private StyledTextView day4Name;
    private StyledTextView day4High;
    private ImageView day4Icon;
    private StyledTextView day4Low;
    private StyledTextView day4Pop;
    private ImageView day4PopIcon;
    private LinearLayout day5Row;
    private StyledTextView day5Name;
    private StyledTextView day5High;
    private ImageView day5Icon;
    private StyledTextView day5Low;
    private StyledTextView day5Pop;
    private ImageView day5PopIcon;
    private LinearLayout day6Row;
    private StyledTextView day6Name;
    private StyledTextView day6High;
    private ImageView day6Icon;
    private StyledTextView day6Low;
    private StyledTextView day6Pop;
    private ImageView day6PopIcon;
    private LinearLayout day7Row;
    private StyledTextView day7Name;
    private StyledTextView day7High;
    private ImageView day7Icon;
    private StyledTextView day7Low;
    private StyledTextView day7Pop;
    private ImageView day7PopIcon;
    private StyledTextView selectedHumidity;
    private StyledTextView selectedWind;
    private StyledTextView selectedForecast;
    private StyledTextView selectedDayLabel;
    private StyledTextView selectedPrecipValue;
    private StyledTextView selectedPrecipLabel;
    private StyledTextView selectedHumidityLabel;
    private StyledTextView selectedWindLabel;
    private NonScollingListView hourlyList;
    private StyledTextView sunriseText;
    private StyledTextView sunsetText;
    private HourlyAdapter hourlyAdapter;
    /**
     * Backing list handed to HourlyAdapter. ArrayAdapter keeps this same list, so clearing or
     * adding items here changes what the adapter shows.
     */
    private ArrayList hourlyItems;
    /**
     * Pixel height of one hourly row. bindViews computes it, and it is multiplied by a row count
     * wherever the list is sized.
     */
    private int hourRowHeightPx;
    private LinearLayout hourlySection;
    private LinearLayout adSlotA;
    private LinearLayout adSlotB;
    /**
     * Label override for selectDay. The day click listener sets it to the today string for the
     * today row and to empty otherwise. When it is empty, selectDay uses the day's full name.
     */
    private String selectedDayName = "";
    AppState appState;
    /**
     * Hero height computed by the root layout listener from the view size; the hero row heights
     * and the temperature text size are fractions of it. It is 0 until the first layout pass.
     */
    double layoutHeight;
    /**
     * Same object as heroLayout (assigned in bindViews); setHeaderVisibility acts through this
     * alias.
     */
    private LinearLayout extraGroup;
    /**
     * Display size in pixels, read in bindViews. onScrollChanged uses the height for the
     * analytics, banner and fade thresholds.
     */
    private double screenHeight;
    private double screenWidth;
    private float density;
    private int densityDpi;
    private SharedPreferences prefs;
    private String captionIndexKey = "captionIndex";
    /**
     * fetchInProgress blocks a second fetchWeather until the success path, the error path or a
     * "reset_fetch_in_progress" broadcast clears it. The two public outcome flags are written by
     * those paths, each outcome setting one true and the other false.
     */
    public boolean fetchInProgress = false;
    public boolean lastFetchSucceeded = false;
    public boolean lastFetchFailed = false;

    /**
     * One receiver for five local broadcast actions. The action is tested against each name in
     * turn, and only the matching block runs.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A slot is filled only if it holds no ad view (tag 99) yet and the scroll has already
            // reached it, which is what adALoaded and adBLoaded record. The ad list comes from the
            // HomeActivity host and is skipped while null.
            if (intent.getAction().equals("native-ad-loaded")) {
                String adPosition = intent.getStringExtra("ad");
                if ((adPosition.equals("A")) && (adSlotA.findViewWithTag(99) == null) && (adALoaded)) {
                    List nativeAdsSlotA = ((HomeActivity) requireActivity()).nativeAdsA;
                    if (nativeAdsSlotA != null) {
                        fillNativeAd(adSlotA, nativeAdsSlotA, "A");
                        Log.w("AD_DEBUG", "Fill Native A from BroadcastReceiver");
                    }
                }
                if ((adPosition.equals("B")) && (adSlotB.findViewWithTag(99) == null) && (adBLoaded)) {
                    List nativeAdsSlotB = ((HomeActivity) requireActivity()).nativeAdsB;
                    if (nativeAdsSlotB != null) {
                        fillNativeAd(adSlotB, nativeAdsSlotB, "B");
                        Log.w("AD_DEBUG", "Fill Native B from BroadcastReceiver");
                    }
                }

            }
            // Every registered page receives this, but only the page whose index equals the host's
            // current index fetches. If that page is scrolled past the top of the daily section,
            // its radar is refreshed as well.
            if (intent.getAction().equals("refresh_current_index_weather")) {
                String source = intent.getStringExtra("source");

                // Only the current page refreshes its weather,
                // which avoids duplicate weather fetches.

                    String.format("F%d refresh notification received from | source:%s", fragmentIndex, source);
                    if (fragmentIndex == HomeActivity.getCurrentFragmentIndex()) {
                        tryFetchWeather(source);
                        if (scrollView.getCurrentY() > dailySection.getY()) {
                            refreshRadarIfReady();
                        }
                    }

                    else {
                        String.format("F%d no fetch, not current fragment | source:%s", fragmentIndex, source);
                    }
            }

            // The fragmentIndex extra picks the page. Without it the host's current index is
            // assumed, so an intent with no extra only moves the visible page's spinner;
            // stop_spinner below works the same way.
            if (intent.getAction().equals("start_spinner")) {
                Integer filterFragmentIndex = intent.getIntExtra("fragmentIndex", HomeActivity.getCurrentFragmentIndex());
                if (fragmentIndex.equals(filterFragmentIndex)) {
                    showFetchSpinner();
                }
            }

            if (intent.getAction().equals("stop_spinner")) {
                Integer filterFragmentIndex = intent.getIntExtra("fragmentIndex", HomeActivity.getCurrentFragmentIndex());
                if (fragmentIndex.equals(filterFragmentIndex)) {
                    hideFetchSpinner();
                }
            }

            // Lets the next fetchWeather run and cancels this city's queued requests. With no
            // weather loaded yet, only the flag changes.
            if (intent.getAction().equals("reset_fetch_in_progress")) {

                fetchInProgress = false;
                clearWeatherCache();
            }
        }
    };

    /**
     * True when no map style is loaded or loading and no error shows; refreshRadarIfReady then
     * starts a map load. A visible error overlay keeps it false, so scrolling does not retry after
     * a failure.
     */
    private boolean isRadarIdle() {
        return !mapLoaded && !mapInitPending && radarErrorOverlay.getVisibility() == View.GONE;
    }

    /**
     * Shows the four section spinners on the UI thread. It is skipped when the fragment is
     * detached, since requireActivity would throw. hideSpinners undoes it on both fetch outcomes.
     */
    private void showSpinners(){
            if (isAdded()) {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinnerA.setVisibility(View.VISIBLE);
                        spinnerB.setVisibility(View.VISIBLE);
                        spinnerC.setVisibility(View.VISIBLE);
                        spinnerD.setVisibility(View.VISIBLE);
                    }
                });
            }
    }

    /**
     * Sets the list height to exactly hoursToShow rows. With 87 px rows (480 dpi), 12 rows give
     * 1044 px and 23 rows give 2001 px.
     */
    private void updateHourlyListHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hourlyList.getLayoutParams();
        params.height = hourRowHeightPx * hoursToShow;
        hourlyList.setLayoutParams(params);
    }

    /**
     * True once the style has loaded, the map object is held and no init is pending;
     * refreshRadarIfReady then only (re)adds the radar layer.
     */
    private boolean isRadarReady() {
        return mapLoaded && mapboxMap != null && !mapInitPending;
    }

    /**
     * Marks the init as pending before requesting the map, so a scroll event arriving meanwhile
     * sees isRadarIdle false and does not request it twice. The cached callback from
     * getMapReadyCallback finishes the load.
     */
    private void startRadarLoad() {
        mapInitPending = true;
        mapView.getMapAsync(getMapReadyCallback());
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Starts one network refresh for this page. While one is running, further calls are dropped.
     * fetchInProgress is cleared only by handleFetchSuccess, showRefreshError or the reset
     * broadcast, so every path out of the listener must reach one of them.
     */
    private void fetchWeather(String source) {

        Utilities.logDebug(getActivity(), "WeatherViewFragmentTag", String.format("F%d fetchWeather | source:%s", fragmentIndex, source));

        if (fetchInProgress) {
            Utilities.logInfo(getActivity(), "WeatherViewFragmentTag", String.format("F%d fetch IN PROGRESS | source:%s", fragmentIndex, source));
            return;
        }

        Utilities.logInfo(getActivity(), "WeatherViewFragmentTag", String.format("F%d fetch NEW WEATHER | source:%s", fragmentIndex, source));

        fetchInProgress = true;
        // Spinners
        showFetchSpinner();
        showSpinners();
        // Fetch weather data
        boolean isGpsEnabled = UserSettings.getGpsEnabled(requireContext()).equals("YES");
        boolean showNotification = false;

        WeatherAPIHelper.refreshWeather(
                requireActivity(),
                "WeatherViewFragmentTag",
                fragmentIndex,
                isGpsEnabled,
                GPSTracker.getInstance(requireActivity()),
                showNotification,
                new WeatherAPIHelper.RefreshWeatherResultListener() {
                    // The listener's arguments are not read; handleFetchSuccess reloads the city
                    // from CityListStore instead.
                    @Override
                    public void onSuccess(Integer fragmentIndex, WeatherDataObject weatherDataObject, Boolean isGpsEnabled, Boolean showNotification) {

                        handleFetchSuccess();
                    }

                    @Override
                    public void onError(Exception e) {
                        showRefreshError(e);
                    }
                }
        );
    }


    /**
     * Returns the index in the hours array where the hourly list for a day label starts. For the
     * today label the scan is skipped and 0 is used. Otherwise it picks the first hour at clock
     * hour 6 or later, in the city's zone, whose English three-letter weekday equals the label and
     * that has 24 more hours after it. Example: hours start Monday 14:00 and the label is "Tue";
     * Tuesday 06:00 sits at index 16, so 16 is returned when the array has at least 41 entries.
     */
    private int findHourlyOffset(String day) {
        int vHour = 0;
        try {

            TimeZone tzIANA = TimeZone.getTimeZone(weatherData.getTimeZone());
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(tzIANA);

            // Built with a long pattern but switched to "EEE" below, so only the weekday
            // abbreviation is formatted. Locale.ENGLISH keeps those names fixed whatever the
            // device language.
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a z", Locale.ENGLISH);


            // abbreviated day name, e.g. "Sun"
            formatter.applyPattern("EEE");

            formatter.setTimeZone(tzIANA);
            // Gives the clock hour 0–23 in the city's zone, parsed back to an int for the morning
            // check.
            SimpleDateFormat form2 = new SimpleDateFormat("H", Locale.ENGLISH);
            form2.setTimeZone(tzIANA);
            if (!day.equalsIgnoreCase(getString(R.string.today))) {
                for (int x = 0; x < weatherData.getHoursArrays().size(); x++) {
                    cal.setTimeInMillis(weatherData.getHoursArrays().get(x).getTimestampInMilli());
                    int currhour = Integer.parseInt(form2.format(cal.getTimeInMillis()));

                    String currday = formatter.format(cal.getTimeInMillis());

                    // Skips clock hours 0–5, so the chosen day starts in the morning rather than
                    // just after midnight.
                    if (currhour > 5) {
                        if (day.equalsIgnoreCase(currday)) {
                            // 24 hours must follow the starting hour
                            if (x + 24 < weatherData.getHoursArrays().size()) {
                                vHour = x;
                                break;
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            // fall back to the first hour
        }
        // Any exception leaves vHour at 0 or at an index already found. This check returns 0
        // unless at least 25 entries exist from vHour on; with 30 hours and vHour 10, 34 is not
        // below 30, so 0 is returned.
        return vHour + 24 < weatherData.getHoursArrays().size() ? vHour : 0;
    }


    /**
     * Builds the callback once and reuses it, so every startRadarLoad hands the same lambda to
     * getMapAsync. The callback keeps the map, centers it on the city at zoom 9 with rotation,
     * tilt, panning, logo and compass off, then loads the style. Only when that style has loaded
     * are mapLoaded set and the radar layer requested.
     */
    private OnMapReadyCallback getMapReadyCallback() {
        if (mapReadyCallback == null) {
            mapReadyCallback = mapboxMap -> {
                this.mapboxMap = mapboxMap;

                // weatherData is read when the map becomes ready, so the camera uses whichever
                // city is loaded at that moment.
                double lat = weatherData.getLat();
                double lng = weatherData.getLng();

                Utilities.logDebug(getActivity(), "RadarMap", "lat: "+lat+" lng: "+lng);

                LatLng initialLatLng = new LatLng(lat, lng);

                CameraPosition position = new CameraPosition.Builder()
                        .target(initialLatLng)
                        .zoom(9)
                        .build();

                mapboxMap.setCameraPosition(position);
                mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
                mapboxMap.getUiSettings().setLogoEnabled(false);
                mapboxMap.getUiSettings().setScrollGesturesEnabled(false);
                mapboxMap.getUiSettings().setCompassEnabled(false);
                mapboxMap.getUiSettings().setAttributionGravity(Gravity.TOP | Gravity.RIGHT);

                // The style URL comes from the Firebase Remote Config key map_style_url, so the
                // map look can change without an app update.
                String url = FirebaseRemoteConfig.getInstance()
                        .getString("map_style_url");

                Utilities.logDebug(getActivity(), "RadarMap", "style: "+url);

                // radarDataReady is cleared because a freshly set style holds none of the earlier
                // raster layers; otherwise loadRadarLayer's guard would skip adding them.
                mapboxMap.setStyle(url, style -> {
                    mapLoaded = true;
                    mapInitPending = false;
                    radarDataReady = false;
                    loadRadarLayer(mapboxMap);
                });
            };
        }
        return mapReadyCallback;
    }

    /**
     * Returns only the padding, not the padded text: enough spaces to bring the input to three
     * characters. "100" gets none, "72" gets one and "7" gets two. Day rows put it before highs
     * and after lows, so highs line up to the right and lows to the left.
     */
    private String padWithSpaces(String input) {
        String spaces = "";
        while (input.length() + spaces.length() <= 2) {
            spaces += " ";
        }
        return spaces;
    }

    /**
     * Picks the hero temperature text size as a fraction of layoutHeight: 0.45 for four-character
     * values and 0.47 for any other length. With layoutHeight 885, a four-character value gets 398
     * px and a three-character one 415 px.
     */
    private double scaleForTemperature(String temperatureText) {
        if (temperatureText.length() == 4) {
            return 0.45;
        } else {
            return 0.47;
        }
    }

    /**
     * Error path shared by the fetch listener and handleFetchSuccess. It records the exception,
     * builds a message and clears fetchInProgress so the next fetch can run. It then posts to the
     * main thread to hide the spinners and broadcast "show_refresh" for this page; the broadcast
     * is skipped when the fragment is detached.
     */
    private void showRefreshError(Exception ex) {

        CrashLogger.recordException(ex);

        String userMessage = "Error refreshing weather on Weather View";
        StringBuilder errText = new StringBuilder(userMessage);

        // The localized message replaces the default text, and the cause's message is appended
        // after a space: "timeout" with cause "connection reset" gives "timeout connection reset".
        // With neither message present, the default text stays.
        if (ex.getLocalizedMessage() != null) {
            errText = new StringBuilder(ex.getLocalizedMessage());
        }
        if (ex.getCause() != null && ex.getCause().getLocalizedMessage() != null) {
            errText.append(" ").append(ex.getCause().getLocalizedMessage());
        }

        Utilities.logDebug(getActivity(), "WeatherViewFragmentTag", "refreshWeatherDataFail:" + errText.toString());

        lastFetchFailed = true;
        lastFetchSucceeded = false;
        fetchInProgress = false;

        final StringBuilder errorText = errText;
        new Handler(Looper.getMainLooper()).post(() -> {
            hideFetchSpinner();
            hideSpinners();
            if (getActivity() != null && isAdded()) {
                // The same text is sent in both the error and userMessage extras, tagged with this
                // page's index.
                Intent intent = new Intent("show_refresh")
                        .putExtra("fragmentIndex", fragmentIndex)
                        .putExtra("error", (CharSequence) errorText)
                        .putExtra("userMessage", (CharSequence) errorText);

                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Runs on the main thread because it touches views. Order matters: the host is told first,
     * loadWeatherData redraws from the stored city, update-wallpaper is broadcast, and only then
     * are the flags set. Any exception from those steps goes to showRefreshError, which clears
     * fetchInProgress instead.
     */
    private void handleFetchSuccess() {

        new Handler(Looper.getMainLooper()).post(() -> {
            hideSpinners();
            if (getActivity() != null && isAdded()) {
                try {
                    Utilities.logDebug(getActivity(), "WeatherViewFragmentTag", "WeatherAPIHelper-> weather fetch success");

                    ((HomeActivity) requireActivity()).onWeatherFetched();
                    loadWeatherData();
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent("update-wallpaper"));

                    Utilities.logDebug(getActivity(), "WeatherViewFragmentTag", "refreshWeatherDataSuccess");
                    lastFetchSucceeded = true;
                    fetchInProgress = false;
                    lastFetchFailed = false;
                } catch (Exception ex) {
                    showRefreshError(ex);
                }

            } else {
                // A detached fragment cannot redraw, so the result is treated as a failure.
                // showRefreshError then skips its broadcast but still clears fetchInProgress.
                showRefreshError(new Exception("Fragment not attached to activity"));
            }
        });
    }


    /**
     * Posted to the UI thread and skipped when detached, matching showSpinners.
     */
    private void hideSpinners() {
            if (isAdded()) {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinnerA.setVisibility(View.GONE);
                        spinnerB.setVisibility(View.GONE);
                        spinnerC.setVisibility(View.GONE);
                        spinnerD.setVisibility(View.GONE);
                    }
                });
            }
    }

    /**
     * Looks up every view, wires the click listeners, creates the four hero text views and the
     * alert row inside heroLayout, and sets up the hourly adapter and the MapView. It ends by
     * calling loadWeatherData, so it must run before anything that reads those fields. Any
     * exception in the main block hides the fetch spinner and is recorded, leaving the page only
     * partly bound. savedInstanceState is not read.
     */
    private void bindViews(View rootView, final Bundle savedInstanceState){

        spinnerA = rootView.findViewById(R.id.spinnerA);
        spinnerB = rootView.findViewById(R.id.spinnerB);
        spinnerC = rootView.findViewById(R.id.spinnerC);
        spinnerD = rootView.findViewById(R.id.spinnerD);
        taboolaContainer = rootView.findViewById(R.id.taboola_container);

        appState = AppState.getInstance(requireActivity());
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());

        moonIcon = rootView.findViewById(R.id.moon_icon);
        selectedDayLabel = rootView.findViewById(R.id.selected_day_label);


        try {

            fetchSpinner = rootView.findViewById(R.id.fetch_spinner);
            // On tablets the fetch spinner loses its margins and is centered vertically instead.
            if (requireActivity().getResources().getBoolean(R.bool.isTablet)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fetchSpinner.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                fetchSpinner.setLayoutParams(lp);
            }
            fetchSpinner.setVisibility(View.GONE);

            Typeface REGULAR = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/HelveticaNeueReg.ttf");
            Typeface THIN = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/HelveticaNeueThin.ttf");
            Typeface MEDIUM = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/HelveticaNeueMedium.ttf");


            heroLayout = rootView.findViewById(R.id.heroLayout);
            // extraGroup and heroLayout are the same view, so hiding one hides the other.
            extraGroup = heroLayout;
            detailsToggle = rootView.findViewById(R.id.detailsToggle);
            scrollContent = rootView.findViewById(R.id.scroll_content);
            scrollView = rootView.findViewById(R.id.scrollView_1);
            scrollView.setScrollViewListener(this);

            // Each tap swaps all five label/value pairs between the primary and secondary sets.
            // Values are read from weatherData at tap time, using the current units.
            detailsToggle.setOnClickListener(v -> {
                if (showingDetails) {
                    showingDetails = false;
                    detailLabel1.setText(requireActivity().getString(R.string.windchill));
                    detailValue1.setText(String.format("%s", weatherData.getWindChill(units)));
                    detailLabel2.setText(requireActivity().getString(R.string.windgust));
                    detailValue2.setText(String.format("%s", weatherData.getWindGust(units)));
                    detailLabel3.setText(requireActivity().getString(R.string.pressure));
                    detailValue3.setText(String.format("%s", weatherData.getPressure(units)));
                    detailLabel4.setText(requireActivity().getString(R.string.heatindex));
                    detailValue4.setText(String.format("%s", weatherData.getHeatIndex(units)));
                    detailLabel5.setText(requireActivity().getString(R.string.dewpoint));
                    detailValue5.setText(String.format("%s", weatherData.getDewPoint(units)));
                } else {
                    showingDetails = true;
                    detailLabel1.setText(requireActivity().getString(R.string.wind));
                    detailValue1.setText(String.format("%s %s", weatherData.getWind(units), weatherData.getWindDir()));
                    detailLabel2.setText(requireActivity().getString(R.string.humidity));
                    detailValue2.setText(String.format("%s", weatherData.getHumidity()));
                    detailLabel3.setText(requireActivity().getString(R.string.uvindex));
                    detailValue3.setText(String.format("%s", weatherData.getUVIndex()));
                    detailLabel4.setText(requireActivity().getString(R.string.visibility));
                    detailValue4.setText(String.format("%s", weatherData.getVisibility(units)));
                    detailLabel5.setText(requireActivity().getString(R.string.precip));
                    detailValue5.setText(String.format("%s", weatherData.getPrecipNextHour(units)));
                }
            });

            dateText = rootView.findViewById(R.id.date_text);
            cityText = rootView.findViewById(R.id.city_text);
            temperatureText = rootView.findViewById(R.id.temperature_text);
            temperatureText.setTypeface(THIN);
            conditionText = rootView.findViewById(R.id.condition_text);
            feelsLikeText = rootView.findViewById(R.id.feels_like_text);
            detailLabel1 = rootView.findViewById(R.id.detail_label_1);
            detailValue1 = rootView.findViewById(R.id.detail_value_1);
            detailLabel2 = rootView.findViewById(R.id.detail_label_2);
            detailValue2 = rootView.findViewById(R.id.detail_value_2);
            detailLabel3 = rootView.findViewById(R.id.detail_label_3);
            detailValue3 = rootView.findViewById(R.id.detail_value_3);
            detailLabel4 = rootView.findViewById(R.id.detail_label_4);
            detailValue4 = rootView.findViewById(R.id.detail_value_4);
            detailLabel5 = rootView.findViewById(R.id.detail_label_5);
            detailValue5 = rootView.findViewById(R.id.detail_value_5);

            // Row tags are set in loadWeatherData: the first row carries the today string and the
            // others their day names. The listener sets selectedDayName so the today row is
            // labelled with that string while other rows fall back to the day's full name, then
            // selectDay does the work. Errors are recorded, not thrown.
            View.OnClickListener dayClickListener = v -> {
                try {
                    Log.e("WeatherViewFragmentTag", v.getTag().toString());
                    if (v.getTag().toString().equalsIgnoreCase(getResources().getString(R.string.today))) {
                        selectedDayName = getResources().getString(R.string.today);
                    } else {
                        selectedDayName = "";
                    }
                    selectDay(v);
                } catch (Exception e) {
                    CrashLogger.recordException(e);
                }
            };

            // All seven rows share the one listener; selectDay maps the row id back to a day index
            // from 0 to 6.
            day1Row = rootView.findViewById(R.id.day1_row);
            day1Row.setOnClickListener(dayClickListener);
            day1Name = rootView.findViewById(R.id.day1_name);
            day1High = rootView.findViewById(R.id.day1_high);
            day1Low = rootView.findViewById(R.id.day1_low);
            day1Pop = rootView.findViewById(R.id.day1_pop);
            day1PopIcon = rootView.findViewById(R.id.day1_pop_icon);
            day1Icon = rootView.findViewById(R.id.day1_icon);

            day2Row = rootView.findViewById(R.id.day2_row);
            day2Row.setOnClickListener(dayClickListener);
            day2Name = rootView.findViewById(R.id.day2_name);
            day2High = rootView.findViewById(R.id.day2_high);
            day2Low = rootView.findViewById(R.id.day2_low);
            day2Pop = rootView.findViewById(R.id.day2_pop);
            day2PopIcon = rootView.findViewById(R.id.day2_pop_icon);
            day2Icon = rootView.findViewById(R.id.day2_icon);

            day3Row = rootView.findViewById(R.id.day3_row);
            day3Row.setOnClickListener(dayClickListener);
            day3Name = rootView.findViewById(R.id.day3_name);
            day3High = rootView.findViewById(R.id.day3_high);
            day3Low = rootView.findViewById(R.id.day3_low);
            day3Pop = rootView.findViewById(R.id.day3_pop);
            day3PopIcon = rootView.findViewById(R.id.day3_pop_icon);
            day3Icon = rootView.findViewById(R.id.day3_icon);

            day4Row = rootView.findViewById(R.id.day4_row);
            day4Row.setOnClickListener(dayClickListener);
            day4Name = rootView.findViewById(R.id.day4_name);
            day4High = rootView.findViewById(R.id.day4_high);
            day4Low = rootView.findViewById(R.id.day4_low);
            day4Pop = rootView.findViewById(R.id.day4_pop);
            day4PopIcon = rootView.findViewById(R.id.day4_pop_icon);
            day4Icon = rootView.findViewById(R.id.day4_icon);

            day5Row = rootView.findViewById(R.id.day5_row);
            day5Row.setOnClickListener(dayClickListener);
            day5Name = rootView.findViewById(R.id.day5_name);
            day5High = rootView.findViewById(R.id.day5_high);
            day5Low = rootView.findViewById(R.id.day5_low);
            day5Pop = rootView.findViewById(R.id.day5_pop);
            day5PopIcon = rootView.findViewById(R.id.day5_pop_icon);
            day5Icon = rootView.findViewById(R.id.day5_icon);

            day6Row = rootView.findViewById(R.id.day6_row);
            day6Row.setOnClickListener(dayClickListener);
            day6Name = rootView.findViewById(R.id.day6_name);
            day6High = rootView.findViewById(R.id.day6_high);
            day6Low = rootView.findViewById(R.id.day6_low);
            day6Pop = rootView.findViewById(R.id.day6_pop);
            day6PopIcon = rootView.findViewById(R.id.day6_pop_icon);
            day6Icon = rootView.findViewById(R.id.day6_icon);

            day7Row = rootView.findViewById(R.id.day7_row);
            day7Row.setOnClickListener(dayClickListener);
            day7Name = rootView.findViewById(R.id.day7_name);
            day7High = rootView.findViewById(R.id.day7_high);
            day7Low = rootView.findViewById(R.id.day7_low);
            day7Pop = rootView.findViewById(R.id.day7_pop);
            day7PopIcon = rootView.findViewById(R.id.day7_pop_icon);
            day7Icon = rootView.findViewById(R.id.day7_icon);

            selectedForecast = rootView.findViewById(R.id.selected_forecast);
            selectedPrecipValue = rootView.findViewById(R.id.selected_precip_value);
            selectedPrecipLabel = rootView.findViewById(R.id.selected_precip_label);
            selectedHumidity = rootView.findViewById(R.id.selected_humidity);
            selectedHumidityLabel = rootView.findViewById(R.id.selected_humidity_label);
            selectedWind = rootView.findViewById(R.id.selected_wind);
            selectedWindLabel = rootView.findViewById(R.id.selected_wind_label);
            hourlySection = rootView.findViewById(R.id.hourly_section);



            hourlyList = rootView.findViewById(R.id.hourly_list);
            hourlyList.setScrollContainer(false);
            // The adapter is created once, with offset selectedDayIndex (0 here), and keeps
            // hourlyItems as its backing list for the fragment's lifetime.
            hourlyItems = new ArrayList<WeatherDataObjectHour>();
            hourlyAdapter = new HourlyAdapter(hourlyItems, selectedDayIndex);
            hourlyList.setAdapter(hourlyAdapter);

            hourlyListLoaded = false;
            // Calculate the height of a single row in pixels
            hourRowHeightPx = (int) (29 * (getResources().getDisplayMetrics().densityDpi / 160f));
            moreHoursNote = rootView.findViewById(R.id.more_hours_note);

            hoursToShow = 12; // default to 12
            updateHourlyListHeight();

            hours12Label = rootView.findViewById(R.id.hours_12_label);
            hours23Label = rootView.findViewById(R.id.hours_23_label);

            showing12Hours = true; // default to 12 hours


            hourlyToggle = rootView.findViewById(R.id.hourly_toggle);
            // showing12Hours true means the 12-row view is showing. A tap switches to 23 rows and
            // swaps the two label styles, and the next tap swaps them back.
            hourlyToggle.setOnClickListener(v -> {

                if (showing12Hours) {
                    hoursToShow = 23;
                    updateHourlyListHeight();
                    showing12Hours = false;
                    hours12Label.setTextAppearance(requireActivity(), R.style.hrsinv12);
                    hours23Label.setTextAppearance(requireActivity(), R.style.hrsinv23);

                } else {
                    hoursToShow = 12;
                    updateHourlyListHeight();
                    showing12Hours = true;
                    hours12Label.setTextAppearance(requireActivity(), R.style.hrsinv23);
                    hours23Label.setTextAppearance(requireActivity(), R.style.hrsinv12);
                }

                // After the height change the list scrolls back to the first row and its rows are
                // rebound.
                hourlyList.smoothScrollToPosition(0);
                ((HourlyAdapter) hourlyList.getAdapter()).notifyDataSetChanged();


            });

            // set dimensions


            DisplayMetrics metrics = new DisplayMetrics();
            // Full display size in pixels. The later scroll thresholds are fractions of
            // heightPixels.
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            density = metrics.density;
            densityDpi = metrics.densityDpi;

            // RADAR
            dailySection = rootView.findViewById(R.id.daily_section);
            loadingSpinner = rootView.findViewById(R.id.loading_spinner);
            refreshButton = rootView.findViewById(R.id.radar_settings);
            refreshButton.setOnClickListener(v -> {
                ((HomeActivity)requireActivity()).openSettings();
            });

            radarErrorOverlay = rootView.findViewById(R.id.radar_error_overlay);
            Button retryButton = rootView.findViewById(R.id.radar_retry_button);
            retryButton.setOnClickListener(v -> retryRadar());


            TextView credit = rootView.findViewById(R.id.credit_radar);
            credit.setOnClickListener(v ->{
                Utilities.showHint("(Radar)",requireActivity());
            });


            // The radar flags start cleared, so a new view begins idle and the first scroll past
            // the daily section starts the map load.
            mapLoaded = false;
            mapInitPending = false;
            radarDataReady = false;
            radarFetchPending = false;

            mapView = rootView.findViewById(R.id.mapView);
            // The MapView is created with no saved state. Its other lifecycle calls come from the
            // fragment's own callbacks further down.
            mapView.onCreate(null);

            // Mapbox listeners
            mapView.addOnDidFinishLoadingMapListener(()->{});
            mapView.addOnDidFinishLoadingStyleListener(()->{});

            // A failed map load shows the error overlay and clears both map flags. With the
            // overlay visible, isRadarIdle stays false until retryRadar hides it.
            mapView.addOnDidFailLoadingMapListener(errorMessage -> {
                radarErrorOverlay.setVisibility(View.VISIBLE);
                mapLoaded = false;
                mapInitPending = false;
            });

            sunriseText = rootView.findViewById(R.id.sunrise_text);
            sunsetText = rootView.findViewById(R.id.sunset_text);
            moonPhaseText = rootView.findViewById(R.id.moon_phase_text);
            sourceText = rootView.findViewById(R.id.source_info);

            adSlotA = rootView.findViewById(R.id.ad_placeholder_a);
            adSlotB = rootView.findViewById(R.id.ad_placeholder_b);
            adBLoaded = false;
            adALoaded = false;
            // Both placeholder ads open the subscription screen: the bottom bar is hidden and
            // SubscriptionFragment is added over mainLayout on the back stack, so Back removes it.
            View.OnClickListener adClickListener = v -> {
                ((HomeActivity)requireActivity()).hideBottomBar();
                Fragment newFragment = SubscriptionFragment.newInstance(SubscriptionEntryPoint.HOME, -1);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
                        .add(R.id.mainLayout, newFragment)
                        .addToBackStack(null)
                        .commit();
            };
            // Each slot must contain a child tagged "baked_ad", or the next line throws into the
            // catch below. fillNativeAd later removes it through removeAdFromLayout.
            View adViewPlaceholderA = adSlotA.findViewWithTag("baked_ad");
            adViewPlaceholderA.setClickable(true);
            adViewPlaceholderA.setOnClickListener(adClickListener);
            View adViewPlaceholderB = adSlotB.findViewWithTag("baked_ad");
            adViewPlaceholderB.setClickable(true);
            adViewPlaceholderB.setOnClickListener(adClickListener);

            // The four hero texts are added to heroLayout in this order: city, temperature,
            // high/low and condition, followed by the alert row. Their heights are set later by
            // the layout listener.
            cityHeroText = new AppCompatTextView(requireActivity());

            cityHeroText.setText(requireActivity().getString(R.string.default_location));
            cityHeroText.setTypeface(REGULAR);
            cityHeroText.setTextColor(Color.WHITE);
            cityHeroText.setGravity(Gravity.CENTER);
            // Auto-sizing shrinks the one-line city name between 36 sp and 12 sp in 3 sp steps so
            // long names fit.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(cityHeroText, 12, 36, 3, TypedValue.COMPLEX_UNIT_SP);
            cityHeroText.setIncludeFontPadding(false);
            cityHeroText.setMaxLines(1);
            cityHeroText.setShadowLayer(7, 2, 2, 0xCC000000);
            heroLayout.addView(cityHeroText);

            // The temperature has no auto-size; its pixel size is set from layoutHeight by the
            // layout listener and by loadWeatherData.
            tempHeroText = new AppCompatTextView(requireActivity());
            tempHeroText.setTypeface(THIN);
            tempHeroText.setTextColor(Color.WHITE);
            tempHeroText.setGravity(Gravity.CENTER);
            tempHeroText.setPadding(0, 0, 0, 0);
            tempHeroText.setIncludeFontPadding(false);
            tempHeroText.setMaxLines(1);
            tempHeroText.setShadowLayer(7, 2, 2, 0xCC000000);
            heroLayout.addView(tempHeroText);

            highLowHeroText = new AppCompatTextView(requireActivity());
            highLowHeroText.setText(requireActivity().getString(R.string.placeholder_high_low));
            highLowHeroText.setTypeface(REGULAR);
            highLowHeroText.setTextColor(Color.WHITE);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(highLowHeroText, 12, 30, 3, TypedValue.COMPLEX_UNIT_SP);
            highLowHeroText.setGravity(Gravity.CENTER);
            highLowHeroText.setIncludeFontPadding(false);
            highLowHeroText.setMaxLines(1);
            highLowHeroText.setShadowLayer(7, 2, 2, 0xCC000000);
            heroLayout.addView(highLowHeroText);

            conditionHeroText = new AppCompatTextView(requireActivity());
            conditionHeroText.setTypeface(REGULAR);
            conditionHeroText.setTextColor(Color.WHITE);
            conditionHeroText.setGravity(Gravity.CENTER);
            conditionHeroText.setIncludeFontPadding(false);
            conditionHeroText.setMaxLines(1);
            conditionHeroText.setShadowLayer(7, 2, 2, 0xCC000000);
            conditionHeroText.setText(requireActivity().getString(R.string.placeholder_high_low));
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(conditionHeroText, 12, 30, 3, TypedValue.COMPLEX_UNIT_SP);
            heroLayout.addView(conditionHeroText);

            // The alert row is inflated without a parent and then added to heroLayout, which gives
            // it default LinearLayout params.
            alertContainer = LayoutInflater.from(requireActivity()).inflate(R.layout.alert_row, null);
            alertText = alertContainer.findViewById(R.id.alert_text);
            alertText.setTypeface(MEDIUM);
            alertIcon = alertContainer.findViewById(R.id.alert_icon);
            heroLayout.addView(alertContainer);
            // ScrollViews padding
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Acts only when the height changed, so ordinary relayouts do nothing. The
                    // scroll content's top margin is set to the full view height, so the content
                    // starts one view height down and leaves the first screen to the hero.
                    if (view.getHeight() != oldBottom - oldTop) {
                        double height = view.getHeight();
                        double width = view.getWidth();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
                        params.topMargin = (int) height;
                        scrollContent.setLayoutParams(params);
                        double scaledWidth = width * 1.775;
                        // The expression reduces to height + scaledWidth × (0.41813380281690143 −
                        // 1). For a 1080 × 2000 view, scaledWidth is 1917 and layoutHeight is
                        // about 884.6.
                        layoutHeight = height - (height - (scaledWidth * 0.41813380281690143 - (scaledWidth - height)));

                        // With layoutHeight 884.6, the city row is 150 px high with 17 px margins
                        // above and below.
                        LinearLayout.LayoutParams cityPrm = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) (layoutHeight * 0.17));
                        cityPrm.bottomMargin = (int) (layoutHeight * 0.02);
                        cityPrm.topMargin = (int) (layoutHeight * 0.02);
                        cityHeroText.setLayoutParams(cityPrm);


                        // Because bindViews calls loadWeatherData before the first layout, when
                        // layoutHeight is still 0, the size set here from the sample string stays
                        // in effect until the next loadWeatherData. With layoutHeight 884.6, the
                        // temperature row is 336 px, high/low 101 px and condition 97 px.
                        String temperatureWithUnit = requireActivity().getString(R.string.heroTemperatureSample);
                        double scale =  scaleForTemperature(temperatureWithUnit);
                        LinearLayout.LayoutParams tempPrm = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) (layoutHeight * 0.38));
                        tempHeroText.setLayoutParams(tempPrm);
                        tempHeroText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutHeight * scale) );

                        LinearLayout.LayoutParams highLowPrm = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) (layoutHeight * 0.115));
                        highLowHeroText.setLayoutParams(highLowPrm);

                        LinearLayout.LayoutParams conditionPrm = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) (layoutHeight * 0.11));
                        conditionHeroText.setLayoutParams(conditionPrm);

                    }
                }
            });

            // Fills the views from the stored city right away, before any fetch, so a page shows
            // its last saved weather.
            loadWeatherData();

        } catch (Exception ex) {
            hideFetchSpinner();
            CrashLogger.recordException(ex);
        }

        // With flag F set, the ad slots and the content container are removed. onScrollChanged and
        // onCreateView check the same flag before their ad work.
        if (UserSettings.getFlagF(requireContext())) {
            removeAdSlots();
        }

    }

    /**
     * Adds the newest radar frame as a raster layer. It returns at once when a layer is already in
     * place, a fetch is running or the error overlay is up. On success it clears the pending flag
     * and marks the data ready before touching the style. On error it shows the overlay and clears
     * both data flags.
     */
    private void loadRadarLayer(MapboxMap mapboxMap) {
        if (radarDataReady || radarFetchPending) return;
        if (radarErrorOverlay.getVisibility() != View.GONE) return;

        radarFetchPending = true;
        loadingSpinner.setVisibility(View.VISIBLE);

        RadarInfo.getInstance().fetchFrames(getActivity(), new RadarInfo.RadarDataCallback() {

            @Override
            public void onAlreadyFetching() {
            }

            @Override
            public void onSuccess(List urlList, List timestampList, long latestTs, String latestUrl, int frameCount, boolean isFetching, boolean isFresh)
            {
                String.format("onDataLoaded: isFetching:%s, isFresh:%s", isFetching, isFresh);

                loadingSpinner.setVisibility(View.GONE);
                radarFetchPending = false;
                radarDataReady = true;
                // The source and layer ids come from the frame URL, so each distinct frame gets
                // its own pair in the style.
                mapboxMap.getStyle(style -> {
                    for (Layer layer : style.getLayers()) {
                        layer.getId();
                    }

                    String sourceId = latestUrl + "-source";
                    String layerId = latestUrl + "-layer";

                    // Only a URL not yet in this style gets a source and a layer; a frame added
                    // earlier leaves the style unchanged.
                    if (style.getSource(sourceId) == null) {
                        TileSet tileSource = new TileSet("2.1.0", latestUrl);
                        style.addSource(new RasterSource(sourceId, tileSource));

                        RasterLayer layer = new RasterLayer(layerId, sourceId);
                        layer.setProperties(PropertyFactory.rasterOpacity(0.7f));
                        // Placed below the style's "Town labels" layer at 70% opacity, so labels
                        // draw above the radar. Then every other raster layer in the style, base
                        // layers included, is hidden.
                        style.addLayerBelow(layer, "Town labels");

                        // hide every other raster layer
                        for (Layer layer1 : style.getLayers()) {
                            if (layer1 instanceof RasterLayer) {
                                if (!layer1.getId().equals(layerId)) {
                                    layer1.getId();
                                    layer1.setProperties(PropertyFactory.visibility("none"));
                                }
                            }

                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                e.getMessage();
                loadingSpinner.setVisibility(View.GONE);
                radarErrorOverlay.setVisibility(View.VISIBLE);
                radarFetchPending = false;
                radarDataReady = false;
                CrashLogger.recordException(e);
            }
        });
    }

    /**
     * Clears the error first so that isRadarIdle and loadRadarLayer no longer block.
     * refreshRadarIfReady then restarts whichever step is missing: the whole map, or only the
     * layer.
     */
    private void retryRadar() {
        radarErrorOverlay.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);
        refreshRadarIfReady();
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollView.setScrollingEnabled(enabled);
    }

    /**
     * Unlike hideFetchSpinner, this does not post to the UI thread, so callers must already be on
     * it.
     */
    public void showFetchSpinner() {
        fetchSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the UI thread, so background callbacks can call it; it is skipped when detached.
     */
    public void hideFetchSpinner() {
        if (getActivity() != null && isAdded()) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fetchSpinner.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Highlights the tapped row, fills the selected-day panel from the matching day, then refills
     * hourlyItems with up to 24 hours starting at findHourlyOffset for the row's tag. The adapter
     * is notified only once the hourly list has been reached by scrolling.
     */
    void selectDay(View selected) {
        day1Row.setBackgroundColor(Color.TRANSPARENT);
        day2Row.setBackgroundColor(Color.TRANSPARENT);
        day3Row.setBackgroundColor(Color.TRANSPARENT);
        day4Row.setBackgroundColor(Color.TRANSPARENT);
        day5Row.setBackgroundColor(Color.TRANSPARENT);
        day6Row.setBackgroundColor(Color.TRANSPARENT);
        day7Row.setBackgroundColor(Color.TRANSPARENT);

        // This local holds the row number from 0 for day1_row to 6 for day7_row; an unknown id
        // keeps 0 with no highlight. The field of the same name is set below to the hourly offset
        // instead.
        int selectedDayIndex = 0;
        switch (selected.getId()) {
            case R.id.day1_row:
                selectedDayIndex = 0;
                selected.setBackgroundColor(0x80000000); // semitransparent black
                break;
            case R.id.day2_row:
                selectedDayIndex = 1;
                selected.setBackgroundColor(0x80000000);
                break;
            case R.id.day3_row:
                selectedDayIndex = 2;
                selected.setBackgroundColor(0x80000000);
                break;
            case R.id.day4_row:
                selectedDayIndex = 3;
                selected.setBackgroundColor(0x80000000);
                break;
            case R.id.day5_row:
                selectedDayIndex = 4;
                selected.setBackgroundColor(0x80000000);
                break;
            case R.id.day6_row:
                selectedDayIndex = 5;
                selected.setBackgroundColor(0x80000000);
                break;
            case R.id.day7_row:
                selectedDayIndex = 6;
                selected.setBackgroundColor(0x80000000);
                break;
            default:
                break;
        }

        String displayDayName;
        // A missing days array, or one shorter than the index, shows "--" placeholders with the
        // today precipitation label.
        if (weatherData.getDaysArray() != null && selectedDayIndex < weatherData.getDaysArray().size()) {
            WeatherDataObjectDay dayObj = weatherData.getDaysArray().get(selectedDayIndex);

            if (dayObj.getTextForecast(units).equals(requireActivity().getString(R.string.severe))) {
                selectedForecast.setTextColor(Color.parseColor("#F5BF1D"));
            } else {
                selectedForecast.setTextColor(Color.WHITE);
            }
            selectedForecast.setText(dayObj.getTextForecast(units));

            String fullDayName = dayObj.getFullDay();
            // For the today row this gives the today string; for other rows selectedDayName is
            // empty, so the day's full name is used.
            displayDayName = !selectedDayName.isEmpty() ? selectedDayName : fullDayName;
            selectedDayLabel.setText(
                    String.format(getResources().getString(R.string.forecast_for_day_of_week), displayDayName)
            );

            selectedHumidity.setText(String.format("%s", dayObj.getAvgHumidity()));
            selectedWind.setText(dayObj.getAvWind(units));

            // Snow days show snowfall and other days all-day precipitation; index 0 uses the
            // "today" wording. Both metric branches call the same getter, and units picks the
            // unit.
            if (dayObj.isPrecipTypeSnow()) {
                String snowfallLabel = (selectedDayIndex == 0)
                        ? requireActivity().getString(R.string.selected_snowfall_today)
                        : requireActivity().getString(R.string.selected_snowfall);
                selectedPrecipLabel.setText(snowfallLabel);
                if (UserSettings.getMetricSystem(requireActivity())) {
                    selectedPrecipValue.setText(dayObj.getSnowFall(units));
                } else {
                    selectedPrecipValue.setText(dayObj.getSnowFall(units));
                }
            } else {
                String precipLabel = (selectedDayIndex == 0)
                        ? requireActivity().getString(R.string.selected_precip_today)
                        : requireActivity().getString(R.string.selected_precip);
                selectedPrecipLabel.setText(precipLabel);
                if (UserSettings.getMetricSystem(requireActivity())) {
                    selectedPrecipValue.setText(dayObj.getPrecipAllDay(units));
                } else {
                    selectedPrecipValue.setText(dayObj.getPrecipAllDay(units));
                }
            }
        } else {
            selectedForecast.setText("--");
            selectedHumidity.setText("--");
            selectedWind.setText("--");
            selectedPrecipLabel.setText(requireActivity().getString(R.string.selected_precip_today));
            selectedPrecipValue.setText("--");
        }
        // The tag set in loadWeatherData is matched by findHourlyOffset against English weekday
        // abbreviations, or against the today string for an offset of 0.
        int hourlyOffset = findHourlyOffset(selected.getTag().toString());
        this.selectedDayIndex = hourlyOffset;
        hourlyItems.clear();
        // Copies at most 24 hours and stops at the array end: with offset 16 and 30 hours, indices
        // 16–29 give 14 items.
        for (int x = hourlyOffset; x < hourlyOffset + 24; x++) {
            if (weatherData.getHoursArrays().size() >= x + 1) {
                hourlyItems.add(weatherData.getHoursArrays().get(x));
            }
        }
        if (hourlyListLoaded) {
            ((HourlyAdapter) hourlyList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Entry point for fetches from broadcasts and onCreateView. On the first session, while the
     * GPS choice is still "NOT_SET", no fetch starts. Otherwise fetchWeather runs, and it may
     * still drop the call if one is in progress.
     */
    public void tryFetchWeather(String source) {

        String gpsState = UserSettings.getGpsEnabled(getActivity());

        if (UserSettings.getSessionCount(getActivity()) == 1 && gpsState.equals("NOT_SET")) {
            Utilities.logDebug(getActivity(), "WeatherViewFragmentTag", "tryWeatherFetch - SKIP");
        } else {

            Utilities.logDebug(getActivity(), "WeatherViewFragmentTag", String.format("F%d tryWeatherFetch | source:%s", fragmentIndex, source));
            fetchWeather(source);
        }
    }

    /**
     * Called on each scroll step of the page's ObservableScrollView, with y as the offset in
     * pixels. The checks below are independent, so one event can start radar loading, fill an ad,
     * bind the hourly list and update the host's bars together.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {


        // Back at the very top, both ad flags reset, so passing a slot again replaces its ad with
        // the next queued one.
        if (y == 0) {
            adBLoaded = false;
            adALoaded = false;
        }

        // Every event past the daily section calls refreshRadarIfReady. Repeats cost little,
        // because a pending map load, a running fetch or a loaded layer makes it return without
        // new work.
        if (y > dailySection.getY()) {

            refreshRadarIfReady();
        }


        // The alert row becomes unclickable once scrolled past 250 px and clickable again below
        // that; at exactly 250 it keeps its state.
        if (alertContainer.getVisibility() == View.VISIBLE) {
            if (y > 250 && alertContainer.isClickable()) {
                alertContainer.setClickable(false);
            } else if (y < 250 && !alertContainer.isClickable()) {
                alertContainer.setClickable(true);
            }
        }

        if (!UserSettings.getFlagF(requireContext())) {

            // A slot is filled once y exceeds its Y minus 20 and the host's list exists. The flag
            // is set even if the list was empty, which leaves the receiver to fill the slot when
            // an ad arrives.
            if ((y > adSlotA.getY() - 20) && (!adALoaded) && (((HomeActivity) requireActivity()).nativeAdsA != null)) {
                fillNativeAd(adSlotA, ((HomeActivity) requireActivity()).nativeAdsA, "A");
                adALoaded = true;
            }
            if ((y > adSlotB.getY() - 20) && (!adBLoaded) && (((HomeActivity) requireActivity()).nativeAdsB != null)) {
                fillNativeAd(adSlotB, ((HomeActivity) requireActivity()).nativeAdsB, "B");
                adBLoaded = true;
            }
        }

        // Rows are bound lazily: the adapter is first notified when the scroll passes the hourly
        // section.
        if (y > hourlySection.getY() && !hourlyListLoaded) {
            hourlyListLoaded = true;
            hourlyAdapter.notifyDataSetChanged();
        }



        // The host's bottom bar hides as soon as the page scrolls more than 10 px and returns near
        // the top.
        if (y > 10) {
            ((HomeActivity) requireActivity()).hideBottomBar();
        } else {
            ((HomeActivity) requireActivity()).showBottomBar();
            UserSettings.getFlagF(requireContext());
        }



        // Past one third of the screen height (780 px on a 2340 px screen) the AppState scroll-logged
        // flag is set and an analytics event is logged. The flag check keeps this to a single
        // event.
        if (y > (screenHeight / 3)) {
            if (!appState.getScrollLogged()) {
                appState.setScrollLogged(true);
                Bundle params = new Bundle();

                FirebaseAnalytics.getInstance(requireActivity()).logEvent("an_ob_data_scrolled", params);

            }

            if (!hasScrolled) {
                hasScrolled = true;
            }
        }

        // The host's banner hides past three quarters of the screen height (1755 px on a 2340 px
        // screen) and shows again above it.
        if (y > (((screenHeight / 4) * 3))) {
            ((HomeActivity) requireActivity()).setBannerVisibility(View.GONE);
        } else {
            ((HomeActivity) requireActivity()).setBannerVisibility(View.VISIBLE);
        }

        // The hero fades linearly with scroll: alpha = 1 - y / screenHeight, so y = 585 on a 2340
        // px screen gives 0.75. From the screen height on alpha is 0, and at y 0 it is 1.
        float alpha = 0;
        if ((y > 0) && (y < screenHeight)) {
            float fadedAlpha = 1F - (float) (y / screenHeight);
            alpha = fadedAlpha < 0 ? 0 : fadedAlpha;
            heroLayout.setAlpha(alpha);
        } else if (y >= screenHeight) {
            heroLayout.setAlpha(0);
        } else {
            heroLayout.setAlpha(1);
        }

    }

    /**
     * Removes the baked placeholder and any ad view tagged 99 from the slot. It runs before each
     * fill and when the ad slots are removed.
     */
    public void removeAdFromLayout(LinearLayout adSlot) {

        View adViewPlaceHolder = adSlot.findViewWithTag("baked_ad");
        adSlot.removeView(adViewPlaceHolder);

        View adView = adSlot.findViewWithTag(99);
        if (adView != null) {
            // Only a view whose class is exactly MaxAdView is destroyed; a MaxNativeAdView is just
            // removed from the slot.
            if (adView.getClass() == MaxAdView.class) {
                ((MaxAdView) adView).destroy();
            }
        }
        adSlot.removeView(adView);
    }

    /**
     * Cancels this city's queued requests by tag. Does nothing while weatherData is not loaded;
     * requires the fragment attached to a context.
     */
    public void clearWeatherCache(){
        if (weatherData == null) {
            return;
        }
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_foreca_"+weatherData.getId());
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_weather_kit_"+weatherData.getId());
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_acw_weather_"+weatherData.getId());
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_acw_loc_"+weatherData.getId());
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_acw_fc_"+weatherData.getId());
        // The coordinate key uses six decimals with Locale.US, so the decimal point is always a
        // dot: lat 12.5 and lng -3.25 give "12.500000,-3.250000".
        String key =  String.format(Locale.US, "%f,%f", weatherData.getLat(), weatherData.getLng());
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll(key);
    }

    public void scrollToY(int y) {
        scrollView.smoothScrollTo(0, y);
    }


    /**
     * Moves the first ad view out of the host's shared list into the slot, so an ad shows in one
     * slot only, replacing the placeholder and any earlier ad. A MaxNativeAdView gets a white
     * background. Anything else is cast to MaxAdView, gets black and has auto-refresh stopped.
     * Both get 10 dp vertical margins and are centered. Errors are logged and recorded.
     */
    public void fillNativeAd(LinearLayout adPlaceholder, List nativeAds, String adPosition) {
        try {
                    if (nativeAds.size() > 0) {
                        Log.w("AD_DEBUG", String.format("fill native %s. Ads in queue:%d", adPosition, nativeAds.size()));
                        Object adViewMREC = nativeAds.get(0);
                        nativeAds.remove(0);
                        removeAdFromLayout(adPlaceholder);
                        if (adViewMREC.getClass()==MaxNativeAdView.class) {

                            adPlaceholder.setBackgroundColor(Color.WHITE);
                            MaxNativeAdView nativeAdView = (MaxNativeAdView) adViewMREC;
                            // Tag 99 marks a filled slot; the receiver and removeAdFromLayout look
                            // for it.
                            nativeAdView.setTag(99);
                            adPlaceholder.addView(nativeAdView);
                            // After addView to a LinearLayout the child carries LinearLayout
                            // params, so this cast holds.
                            LinearLayout.LayoutParams mrecPrms = (LinearLayout.LayoutParams) nativeAdView.getLayoutParams();
                            mrecPrms.setMargins(0, Utilities.dpToPx(10), 0, Utilities.dpToPx(10));
                            mrecPrms.gravity = Gravity.CENTER_HORIZONTAL;
                            nativeAdView.setLayoutParams(mrecPrms);
                        }
                        else {

                            adPlaceholder.setBackgroundColor(Color.BLACK);
                            MaxAdView maxAdView =(MaxAdView) adViewMREC;
                            maxAdView.setTag(99);
                            adPlaceholder.addView(maxAdView);
                            maxAdView.stopAutoRefresh();
                            LinearLayout.LayoutParams mrecPrms = (LinearLayout.LayoutParams) maxAdView.getLayoutParams();
                            mrecPrms.setMargins(0, Utilities.dpToPx(10), 0, Utilities.dpToPx(10));
                            mrecPrms.gravity = Gravity.CENTER_HORIZONTAL;
                            maxAdView.setLayoutParams(mrecPrms);

                        }

                }
        } catch (Exception ex) {
            Log.e("AD_DEBUG", ex.getLocalizedMessage());
            CrashLogger.recordException(ex);
        }
        // Sent after every call, even for an empty list or after an error, with the slot letter
        // under "add_position".
        Intent intent = new Intent("replenish_native_mrec");
        intent.putExtra("add_position", adPosition);
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
    }

    /**
     * Resolves fragmentIndex from arguments first, then saved state, then the host's current
     * index. It registers the one receiver under five actions, and all five are removed together
     * in onDestroy.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = requireActivity().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        selectedDayIndex = 0;
        hasScrolled = false;
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt(fragmentIndexKey);
        } else if (savedInstanceState != null) {

            fragmentIndex = savedInstanceState.getInt(fragmentIndexKey);
        } else {
            fragmentIndex = HomeActivity.getCurrentFragmentIndex();
        }
        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onCreate - fIndex: " + fragmentIndex);
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, new IntentFilter("native-ad-loaded"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, new IntentFilter("refresh_current_index_weather"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, new IntentFilter("start_spinner"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, new IntentFilter("stop_spinner"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, new IntentFilter("reset_fetch_in_progress"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        // Runs only if onCreate left the index null. This time it tries saved state before
        // arguments, then the activity intent, and the last fallback records an exception.
        if (fragmentIndex == null) {
            if (savedInstanceState != null) {

                fragmentIndex = savedInstanceState.getInt(fragmentIndexKey);
            } else if (getArguments() != null) {

                fragmentIndex = getArguments().getInt(fragmentIndexKey);
            } else if (requireActivity().getIntent().getExtras() != null) {
                fragmentIndex = requireActivity().getIntent().getExtras().getInt(fragmentIndexKey);
            } else {

                fragmentIndex = HomeActivity.getCurrentFragmentIndex();

                CrashLogger.recordException(new Exception("  fragment index initialized to 0 because getArguments and savedInstanceState returned null "));
            }
        }

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onCreateView - fIndex: " + fragmentIndex);

        final View rootView = inflater.inflate(R.layout.layout_hero_front, container, false);
        bindViews(rootView, savedInstanceState);
        // Set after bindViews, so the first selectDay inside bindViews labels today's panel with
        // the day's full name; later loads use whatever the last day click left.
        selectedDayName = getResources().getString(R.string.today);


        if (!UserSettings.getFlagF(requireContext())) {

            String environment = requireActivity().getString(R.string.tb_env);
            // A Taboola classic unit with the environment from R.string.tb_env is placed in the
            // content container. Item clicks broadcast "app_not_exited" before the default
            // handling.
            TBLClassicUnit unit = Taboola.getClassicPage(environment,"article").build(requireActivity(), "Mobile Feed Article Thumbnails", "alternating-thumbnails-a", 2, new TBLClassicListener(){

                @Override
                public boolean onItemClick(String id, String url, String publisherName, boolean organic, String placement) {
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent("app_not_exited"));
                    return super.onItemClick(id, url, publisherName, organic, placement);
                }

            });

            FrameLayout tbAd = rootView.findViewById(R.id.taboola_container);
            tbAd.addView(unit);
            unit.fetchContent();

        }

        // Only the initial page fetches at creation, and only while it is also the current page.
        // Other pages fetch when a refresh broadcast reaches them as the current page.
        if (fragmentIndex == HomeActivity.initialFragmentIndex && HomeActivity.getCurrentFragmentIndex() == HomeActivity.initialFragmentIndex) {
            // the first page fetches its weather when it is initialized
            tryFetchWeather("view pager initialization");
        }

        return rootView;
    }

    /**
     * Destroys the map, cancels this city's queued requests and unregisters the receiver;
     * requireActivity here needs the fragment still attached.
     */
    @Override
    public void onDestroy() {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onDestroy - fIndex: " + fragmentIndex);
        super.onDestroy();
        mapView.onDestroy();
        clearWeatherCache();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onLowMemory() {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onLowMemory - fIndex: " + fragmentIndex);
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onPause - fIndex: " + fragmentIndex);
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onResume - fIndex: " + fragmentIndex);
        super.onResume();
        // MapView needs each lifecycle step forwarded; onLowMemory, onPause, onStart and onStop do
        // the same after their super calls.
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onSaveInstanceState - fIndex: " + fragmentIndex);
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

        // The index is saved after the map state and read back by onCreate or onCreateView on
        // recreation.
        outState.putInt(fragmentIndexKey, fragmentIndex);
    }

    @Override
    public void onStart() {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onStart - fIndex: " + fragmentIndex);
        super.onStart();
        if (mapView == null) {

            Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onStart - is null on fIndex:" + fragmentIndex);
        }
        mapView.onStart();
    }

    @Override
    public void onStop() {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onStop - fIndex: " + fragmentIndex);
        super.onStop();
        mapView.onStop();
        // radarDataReady is cleared so that after a restart the next refreshRadarIfReady runs
        // loadRadarLayer again on the loaded map.
        radarDataReady = false;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onViewStateRestored - fIndex: " + fragmentIndex);
        if (mapView == null) {
            Utilities.logDebug(getActivity(), "WeatherViewBugTag", "onViewStateRestored - is null on fIndex:" + fragmentIndex);
        }
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Jumps without animation to the offset equal to the scroll view's own top within its parent,
     * unlike scrollToY, which animates.
     */
    public void resetScroll() {

        if (scrollView != null) {
            scrollView.scrollTo(0, scrollView.getTop());
        }
    }

    /**
     * Advances the radar by one step: a map load when nothing is loaded, or a layer load when the
     * style is ready. While a map load is pending, neither branch runs.
     */
    public void refreshRadarIfReady() {
        if (isRadarIdle()) {
            startRadarLoad();
        } else if (isRadarReady()) {
            loadRadarLayer(mapboxMap);
        }
    }

    /**
     * Redraws the whole page from the city stored at fragmentIndex and does no network work. With
     * no cities it shows a dialog and throws. With an index past the list it throws only on the
     * current page and otherwise returns, leaving the views as they were. A failure while drawing
     * hides the fetch spinner and is rethrown, so handleFetchSuccess turns it into a refresh
     * error.
     */
    public void loadWeatherData() throws Exception {
        hasScrolled = false;
        hourlyListLoaded = false;
        int locationCount = CityListStore.getInstance(requireActivity()).getCities().size();
        // Both error dialogs show the same message string, told apart only by the last two int
        // arguments.
        if (locationCount == 0) {
            ((HomeActivity)requireActivity()).showDialog(R.string.error,  R.string.no_cities_found,0,66, requireActivity());
            hideFetchSpinner();
            throw new Exception("WeatherDataArray has 0 items.");

        } else if (fragmentIndex >= locationCount) {

            hideFetchSpinner();

            HomeActivity currentHomeActivity = (HomeActivity)requireActivity();

            // Pages past the end of a shrunk list stay quiet unless they are the one on screen.
            if (HomeActivity.getCurrentFragmentIndex() == fragmentIndex) {

                ((HomeActivity) requireActivity()).showDialog(R.string.error, R.string.no_cities_found, 0, 63, requireActivity());
                throw new Exception("index out of bounds:" + fragmentIndex + "/" + CityListStore.getInstance(requireActivity()).getCities().size() + "on loadWeatherData()");
            }

        } else {


            try {
                weatherData = CityListStore.getInstance(requireActivity()).getCityAt(fragmentIndex);

                // Units are chosen here, so changing the metric setting takes effect on the next
                // load.
                if (UserSettings.getMetricSystem(requireActivity())) {
                    units = WeatherDataObject.Units.METRIC;
                } else {
                    units = WeatherDataObject.Units.US;
                }

                // Matches the primary detail set written below, so the next toggle tap switches to
                // the secondary set.
                showingDetails = true;

                String titleStr;

                if (weatherData.getTemperature(units) == null) {
                    titleStr = "--";
                } else {
                    String temp = weatherData.getTemperature(units);
                    // A three-character temperature gets a leading space, making four characters.
                    // The size uses the unpadded text, so scaleForTemperature gives 0.47 here. A
                    // null temperature shows "--" and keeps the previous size.
                    titleStr = temp.length() == 3 ? " " + temp : temp;

                    double scale =  scaleForTemperature(temp);
                    tempHeroText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutHeight * scale));
                }
                tempHeroText.setText(titleStr);


                // City and condition are replaced only when non-empty, so the default or earlier
                // text otherwise stays.
                if (weatherData.getCity() != null && weatherData.getCity().length() > 0) {
                    cityHeroText.setText(weatherData.getCity());
                }
                if (weatherData.getCurrentCondition() != null && weatherData.getCurrentCondition().length() > 0) {
                    conditionHeroText.setText(weatherData.getCurrentCondition());
                }

                try {

                    // High and low are joined with two spaces on each side of the bar. If a getter
                    // throws, "--  |  --" is shown, which the first day's values may replace
                    // below.
                    highLowHeroText.setText(String.format("%s  |  %s", weatherData.getTemperatureHigh(units),weatherData.getTemperatureLow(units)));
                }
                catch (Exception ex) {

                    CrashLogger.recordException(ex);
                    highLowHeroText.setText(String.format("%s  |  %s", "--","--"));
                }



                // With alerts the whole row becomes visible and clickable, and its text depends on
                // the alert count.
                if (weatherData.isHasAlerts()) {
                    alertContainer.setVisibility(View.VISIBLE);
                    alertIcon.setVisibility(View.VISIBLE);
                    alertText.setVisibility(View.VISIBLE);

                    // For the FORECA provider constant the host shows the full alert list. For
                    // other providers the first alert's link opens in a viewer through
                    // ACTION_VIEW.
                    alertContainer.setOnClickListener(v -> {
                        if (UserSettings.getSelectedWeatherApi(getActivity()) == WeatherAPIHelper.Provider.FORECA) {

                            ((HomeActivity) requireActivity()).showAlertList((ArrayList<WeatherAlerts>) weatherData.getWeatherAlertsList());
                        } else {
                            String url = weatherData.getWeatherAlertsList().get(0).getLink();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                    });

                    List<WeatherAlerts> alertList = weatherData.getWeatherAlertsList();
                    // Two or more alerts show the plural string with the count; one alert shows
                    // its title. An empty list leaves the previous text.
                    if (alertList.size() > 1) {
                        String alertInfo = String.format(Locale.getDefault(), getResources().getString(R.string.alert_plural), alertList.size());
                        alertText.setText(alertInfo);
                    } else if (alertList.size() == 1) {
                        alertText.setText(alertList.get(0).getTitle());
                    }


                } else {
                    // INVISIBLE rather than GONE keeps the row's space in the hero, so the hero
                    // layout does not shift between cities.
                    alertContainer.setVisibility(View.INVISIBLE);
                    alertIcon.setVisibility(View.INVISIBLE);
                    alertText.setVisibility(View.INVISIBLE);
                }

                // Current time in the city's zone, formatted in the device locale;
                // updateSourceText writes the same line again.
                DateFormat oDateFormat = new SimpleDateFormat("MMM dd, h:mm aa zzz",Locale.getDefault());
                TimeZone timeZone =TimeZone.getTimeZone(weatherData.getTimeZone());
                oDateFormat.setTimeZone(timeZone);
                String oStrDate = oDateFormat.format(Calendar.getInstance().getTime());
                dateText.setText(oStrDate);

                cityText.setText(weatherData.getCity());
                conditionText.setText(weatherData.getCurrentCondition());

                temperatureText.setText(titleStr);
                feelsLikeText.setText(String.format("%s %s", requireActivity().getString(R.string.feelslike), weatherData.getFeelsLike(units)));

                detailLabel1.setText(requireActivity().getString(R.string.wind));
                detailValue1.setText(String.format("%s %s", weatherData.getWind(units), weatherData.getWindDir()));
                detailLabel2.setText(requireActivity().getString(R.string.humidity));
                detailValue2.setText(String.format("%s", weatherData.getHumidity()));
                detailLabel3.setText(requireActivity().getString(R.string.uvindex));
                detailValue3.setText(String.format("%s", weatherData.getUVIndex()));
                detailLabel4.setText(requireActivity().getString(R.string.visibility));
                detailValue4.setText(String.format("%s", weatherData.getVisibility(units)));
                detailLabel5.setText(requireActivity().getString(R.string.precip));
                detailValue5.setText(String.format("%s", weatherData.getPrecipNextHour(units)));

                // Insert days information into the table
                if (weatherData.getDaysArray() != null) {

                    if (weatherData.getDaysArray().size() >= 1) {
                        WeatherDataObjectDay day = weatherData.getDaysArray().get(0);
                        // The first day's high and low replace the hero text when it contains "--
                        // ". The error fallback "--  |  --" matches, and so does a "--" high.
                        if(highLowHeroText.getText().toString().contains("-- ")){
                            try{
                                highLowHeroText.setText(String.format("%s  |  %s", day.getHigh(units),day.getLow(units)));
                            }
                            catch (Exception ex) {

                                CrashLogger.recordException(ex);
                            }
                        }
                        // Today's row starts highlighted, matching the selectDay(day1Row) call
                        // after the table.
                        day1Row.setBackgroundColor(0x80000000);  // semi-transparent black
                        day1Name.setText(getString(R.string.today));
                        day1Row.setTag(getString(R.string.today));
                        day1Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day1High.setText(String.format("%s%s", padWithSpaces(day.getHigh(units)), day.getHigh(units)));
                        day1Low.setText(String.format("%s%s",day.getLow(units), padWithSpaces(day.getLow(units))));
                        day1Pop.setText(String.format("%s%%", day.getPop()));
                        // getPop must return an integer string. Anything else throws here and
                        // aborts the rest of loadWeatherData. Values above 0 use the blue style;
                        // 0 or below use grey.
                        if (Integer.parseInt(day.getPop()) > 0) {
                            day1Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day1PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day1Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day1PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }
                    } else {
                        day1Name.setText("--");
                        day1Icon.setImageResource(R.drawable.ic_no_data);
                        day1High.setText("N/A");
                        day1Low.setText("N/A");
                        day1Pop.setText("N/A");
                        day1Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day1Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day1PopIcon.setImageResource(R.drawable.ic_pop_grey);
                    }

                    // Rows 2 to 7 follow the first row's pattern: filled and tagged from the day
                    // when it exists, otherwise shown as "--"/"N/A" with the unknown icon and grey
                    // style, keeping any earlier tag.
                    List<WeatherDataObjectDay> days = weatherData.getDaysArray();
                    if (days.size() >= 2) {
                        WeatherDataObjectDay day2 = weatherData.getDaysArray().get(1);
                        day2Name.setText(day2.getDay());
                        day2Row.setTag(day2.getDay());
                        day2Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day2.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day2High.setText(String.format("%s%s", padWithSpaces(day2.getHigh(units)), day2.getHigh(units)));
                        day2Low.setText(String.format("%s%s", day2.getLow(units), padWithSpaces(day2.getLow(units))));
                        day2Pop.setText(String.format("%s%%", day2.getPop()));
                        if (Integer.parseInt(day2.getPop()) > 0) {
                            day2Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day2PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day2Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day2PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }
                    } else {
                        day2Name.setText("--");
                        day2Icon.setImageResource(R.drawable.ic_no_data);
                        day2High.setText("N/A");
                        day2Low.setText("N/A");
                        day2Pop.setText("N/A");
                        day2Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day2Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day2PopIcon.setImageResource(R.drawable.ic_pop_grey);
                    }

                    if (days.size() >= 3) {
                        WeatherDataObjectDay day3 = weatherData.getDaysArray().get(2);
                        day3Name.setText(day3.getDay());
                        day3Row.setTag(day3.getDay());
                        day3Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day3.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day3High.setText(String.format("%s%s", padWithSpaces(day3.getHigh(units)), day3.getHigh(units)));
                        day3Low.setText(String.format("%s%s", day3.getLow(units), padWithSpaces(day3.getLow(units))));
                        day3Pop.setText(String.format("%s%%", day3.getPop()));
                        if (Integer.parseInt(day3.getPop()) > 0) {
                            day3Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day3PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day3Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day3PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }

                    } else {
                        day3Name.setText("--");
                        day3Icon.setImageResource(R.drawable.ic_no_data);
                        day3High.setText("N/A");
                        day3Low.setText("N/A");
                        day3Pop.setText("N/A");
                        day3Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day3Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day3PopIcon.setImageResource(R.drawable.ic_pop_grey);
                    }

                    if (days.size() >= 4) {
                        WeatherDataObjectDay day4 = weatherData.getDaysArray().get(3);
                        day4Name.setText(day4.getDay());
                        day4Row.setTag(day4.getDay());
                        day4Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day4.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day4High.setText(String.format("%s%s", padWithSpaces(day4.getHigh(units)), day4.getHigh(units)));
                        day4Low.setText(String.format("%s%s", day4.getLow(units), padWithSpaces(day4.getLow(units))));
                        day4Pop.setText(String.format("%s%%", day4.getPop()));
                        if (Integer.parseInt(day4.getPop()) > 0) {
                            day4Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day4PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day4Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day4PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }
                    }
                    else {
                        day4Name.setText("--");
                        day4Icon.setImageResource(R.drawable.ic_no_data);
                        day4High.setText("N/A");
                        day4Low.setText("N/A");
                        day4Pop.setText("N/A");
                        day4Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day4Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day4PopIcon.setImageResource(R.drawable.ic_pop_grey);
                    }
                    if (days.size() >= 5) {
                        WeatherDataObjectDay day5 = weatherData.getDaysArray().get(4);
                        day5Name.setText(day5.getDay());
                        day5Row.setTag(day5.getDay());
                        day5Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day5.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day5High.setText(String.format("%s%s", padWithSpaces(day5.getHigh(units)), day5.getHigh(units)));
                        day5Low.setText(String.format("%s%s", day5.getLow(units), padWithSpaces(day5.getLow(units))));
                        day5Pop.setText(String.format("%s%%", day5.getPop()));
                        if (Integer.parseInt(day5.getPop()) > 0) {
                            day5Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day5PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day5Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day5PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }

                    } else {
                        day5Name.setText("--");
                        day5Icon.setImageResource(R.drawable.ic_no_data);
                        day5High.setText("N/A");
                        day5Low.setText("N/A");
                        day5Pop.setText("N/A");
                        day5Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day5Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day5PopIcon.setImageResource(R.drawable.ic_pop_grey);
                    }

                    if (days.size() >= 6) {
                        WeatherDataObjectDay day6 = weatherData.getDaysArray().get(5);
                        day6Name.setText(day6.getDay());
                        day6Row.setTag(day6.getDay());
                        day6Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day6.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day6High.setText(String.format("%s%s", padWithSpaces(day6.getHigh(units)), day6.getHigh(units)));
                        day6Low.setText(String.format("%s%s", day6.getLow(units), padWithSpaces(day6.getLow(units))));
                        day6Pop.setText(String.format("%s%%", day6.getPop()));
                        if (Integer.parseInt(day6.getPop()) > 0) {
                            day6Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day6PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day6Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day6PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }

                    } else {
                        day6Name.setText("--");
                        day6Icon.setImageResource(R.drawable.ic_no_data);
                        day6High.setText("N/A");
                        day6Low.setText("N/A");
                        day6Pop.setText("N/A");
                        day6Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day6Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day6PopIcon.setImageResource(R.drawable.ic_pop_grey);

                    }

                    if (days.size() >= 7) {
                        WeatherDataObjectDay day7 = weatherData.getDaysArray().get(6);
                        day7Name.setText(day7.getDay());
                        day7Row.setTag(day7.getDay());
                        day7Icon.setImageResource(WeatherAPIHelper.getWeatherIcon(day7.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day7High.setText(String.format("%s%s", padWithSpaces(day7.getHigh(units)), day7.getHigh(units)));
                        day7Low.setText(String.format("%s%s", day7.getLow(units), padWithSpaces(day7.getLow(units))));
                        day7Pop.setText(String.format("%s%%", day7.getPop()));
                        if (Integer.parseInt(day7.getPop()) > 0) {
                            day7Pop.setTextAppearance(requireActivity(), R.style.pop);
                            day7PopIcon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            day7Pop.setTextAppearance(requireActivity(), R.style.pop2);
                            day7PopIcon.setImageResource(R.drawable.ic_pop_grey);
                        }
                    } else {
                        day7Name.setText("--");
                        day7Icon.setImageResource(R.drawable.ic_no_data);
                        day7High.setText("N/A");
                        day7Low.setText("N/A");
                        day7Pop.setText("N/A");
                        day7Icon.setImageResource(WeatherAPIHelper.getWeatherIcon("unknown", WeatherAPIHelper.IconSize.LARGE, false, requireActivity()));
                        day7Pop.setTextAppearance(requireActivity(), R.style.pop2);
                        day7PopIcon.setImageResource(R.drawable.ic_pop_grey);
                    }

                }
                // The first row is tagged with the today string even when the days array is null,
                // so selectDay reads a tag and findHourlyOffset starts at 0.
                day1Row.setTag(getString(R.string.today));
                selectDay(day1Row);

                // hourlyAdapter.clear() also empties hourlyItems, since it is the adapter's
                // backing list. The list then holds every hour from the data, replacing the
                // 24-hour slice selectDay just built.
                hourlyAdapter.clear();
                hourlyItems.clear();

                if (weatherData.getHoursArrays() != null) {
                    hourlyItems.addAll(weatherData.getHoursArrays());

                    // With fewer hours than rows to show, the list shrinks to the available count
                    // (10 hours at 87 px give 870 px), the note appears and the 12/23 toggle is
                    // hidden.
                    if (weatherData.getHoursArrays().size() < hoursToShow) {
                        moreHoursNote.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hourlyList.getLayoutParams();
                        params.height = hourRowHeightPx * weatherData.getHoursArrays().size();
                        hourlyList.setLayoutParams(params);

                        hourlyToggle.setVisibility(View.GONE);


                    } else {

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hourlyList.getLayoutParams();

                        int desiredHeight = hourRowHeightPx * hoursToShow;
                        // The height is reset only when it differs, so an unchanged list triggers
                        // no new layout.
                        if (params.height != desiredHeight) {
                            params.height = desiredHeight;
                            hourlyList.setLayoutParams(params);
                        }

                        moreHoursNote.setVisibility(View.GONE);
                        hourlyToggle.setVisibility(View.VISIBLE);
                    }




                }
                DateFormat dateFormat = new SimpleDateFormat( "h:mm aa",Locale.getDefault());
                dateFormat.setTimeZone(timeZone);

                // "--" marks missing sun times. Otherwise both sunrise and sunset are parsed as
                // longs and turned into calendars in the city's zone, so a non-numeric value
                // throws to the outer catch.
                if (weatherData.getSunrise().equals("--")) {
                    sunriseText.setText("--");
                    sunsetText.setText("--");
                } else {
                    String tz = weatherData.getTimeZone();
                    Calendar sunriseCalendar = CityListStore.getInstance(requireActivity()).getCalendar(Long.parseLong(weatherData.getSunrise()), tz);
                    Calendar sunsetCalendar = CityListStore.getInstance(requireActivity()).getCalendar(Long.parseLong(weatherData.getSunset()), tz);
                    Date sunriseDt = sunriseCalendar.getTime();
                    Date sunsetDt = sunsetCalendar.getTime();
                    sunriseText.setText(String.format("%s %s", requireActivity().getString(R.string.sunrise), dateFormat.format(sunriseDt)));
                    sunsetText.setText(String.format("%s %s", requireActivity().getString(R.string.sunset), dateFormat.format(sunsetDt)));
                }

                // An empty moon phase hides both the text and the icon; otherwise the icon comes
                // from the phase code.
                if (weatherData.getMoonPhase().isEmpty()) {
                    moonPhaseText.setVisibility(View.GONE);
                    moonIcon.setVisibility(View.GONE);
                }
                else {
                    moonPhaseText.setText(weatherData.getMoonPhase());
                    String moonCode = weatherData.getMoonPhaseCode();
                    int resId = WeatherAPIHelper.getMoonIcon(moonCode);
                    moonIcon.setImageResource(resId);
                    moonPhaseText.setVisibility(View.VISIBLE);
                    moonIcon.setVisibility(View.VISIBLE);
                }


                // A source-line failure is recorded here without stopping the load, because
                // updateSourceText rethrows.
                try {
                    updateSourceText();
                } catch (Exception ex) {
                    CrashLogger.recordException(ex);
                }
            } catch (Exception ex) {
                hideFetchSpinner();
                throw ex;
            }
        }
    }

    /**
     * Refreshes the date line and the source line. The last-refreshed value is parsed as a long
     * and converted in the city's zone, and a missing data source leaves "Unknown Source". Any
     * failure is recorded and rethrown to the caller.
     */
    public void updateSourceText() {

        String dataSource = "Unknown Source";

        try {

            DateFormat oDateFormat = new SimpleDateFormat("MMM dd, h:mm aa zzz",Locale.getDefault());
            oDateFormat.setTimeZone(TimeZone.getTimeZone(weatherData.getTimeZone()));
            String oStrDate = oDateFormat.format(Calendar.getInstance().getTime());
            dateText.setText(oStrDate);

            // The calendar's milliseconds, not the raw value, are passed on, so any conversion
            // getCalendar applies carries through.
            Calendar c = CityListStore.getInstance(getActivity()).getCalendar(Long.parseLong(weatherData.getLastRefeshed()), weatherData.getTimeZone());
            try {
                if (weatherData.getDataSource() != null)
                    dataSource = weatherData.getDataSource();
            } catch (Exception ignored) {

            }

            sourceText.setText(WeatherAPIHelper.getLastRefreshedText(requireActivity(), c.getTimeInMillis(), dataSource));

        } catch (Exception ex) {
            CrashLogger.recordException(ex);
            throw ex;
        }

    }



    /**
     * Detaches both native ad slots from their parents and hides the content container. Each slot
     * is first looked up in the scroll view, so a second call skips slots already removed. Errors
     * are only recorded.
     */
    public void removeAdSlots(){
        try {

            if (scrollView.findViewById(R.id.ad_placeholder_a) != null) {

                removeAdFromLayout(adSlotA);
                ((ViewGroup) adSlotA.getParent()).removeView(adSlotA);
            }

            if (scrollView.findViewById(R.id.ad_placeholder_b) != null) {

                removeAdFromLayout(adSlotB);
                ((ViewGroup) adSlotB.getParent()).removeView(adSlotB);

            }

            FrameLayout placeholder = scrollView.findViewById(R.id.taboola_container);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            CrashLogger.recordException(ex);
        }
    }



    /**
     * Colors the four hero texts in the gray level value (0–255 per channel) and sets a matching
     * shadow. White (255) gets the 0xCC000000 shadow that bindViews uses, with radius 7 and offset
     * 2, or radius 3 and offset 1 on medium-density screens.
     */
    public void applyTextStyle(int value) {
        int color = Color.rgb(value, value, value);

        float shadowDx = 1F;
        float shadowDy = 2F;
        float shadowRadius;
        float shadowOffset;
        if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            shadowRadius = 3F;
            shadowOffset = 1F;
        } else {
            shadowRadius = 7F;
            shadowOffset = 2F;
        }

        int shadowColor;
        // Any non-white value gets a 0xA6000000 shadow: radius 5 with dx 2 and dy 2, or on medium
        // density radius 0 with dx 1 and dy 0.
        if (value != 255) {
            shadowColor = 0xA6000000;
            if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                shadowDy = 0F;
                shadowRadius = 0F;
            } else {
                shadowRadius = 5F;
                shadowDx = 2F;
            }
        } else {
            shadowColor = 0xCC000000;
            shadowDx = shadowOffset;
            shadowDy = shadowOffset;
        }

        cityHeroText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        cityHeroText.setTextColor(color);

        tempHeroText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        tempHeroText.setTextColor(color);

        highLowHeroText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        highLowHeroText.setTextColor(color);

        conditionHeroText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        conditionHeroText.setTextColor(color);
    }


    /**
     * extraGroup is heroLayout, so this covers the whole hero; the alert row inside it is given
     * the same visibility directly.
     */
    public void setHeaderVisibility(int visibility) {
        extraGroup.setVisibility(visibility);
        alertContainer.setVisibility(visibility);
    }

    /**
     * Binds WeatherDataObjectHour items to view_hourly rows: time, condition icon (night variant
     * when the hour says so), temperature with a degree sign and precipitation chance. Item lookup
     * adds hourOffset to the row position, so rows read from that offset in the backing list.
     */
    @SuppressWarnings("deprecation")
    public class HourlyAdapter extends ArrayAdapter {

        /**
         * Fixed at construction; bindViews passes 0, and it does not follow later changes to
         * selectedDayIndex.
         */
        int hourOffset;

        public HourlyAdapter(final ArrayList fetchedHourly, int hOffset) {
            super(requireActivity(), 0, fetchedHourly);

            hourOffset = hOffset;
        }

        @Override
        public View getView(int position, View cell, ViewGroup parent) {

            // Recycled cells are reused as they are; only new ones are inflated, and every field
            // is rewritten below.
            if (cell == null) {
                LayoutInflater inflater = requireActivity().getLayoutInflater();
                cell = inflater.inflate(R.layout.view_hourly, null);
            }
            // getItem reads the shared hourlyItems list, so position plus offset must stay below
            // its size.
            WeatherDataObjectHour fetchedWeatherObj = (WeatherDataObjectHour) getItem(position + hourOffset);
            StyledTextView timeText = cell.findViewById(R.id.time_text);
            timeText.setText(fetchedWeatherObj.getHour());
            ImageView conditionIcon = cell.findViewById(R.id.condition_icon);
            conditionIcon.setImageResource(WeatherAPIHelper.getWeatherIcon(fetchedWeatherObj.getConditionCode(), WeatherAPIHelper.IconSize.SMALL, fetchedWeatherObj.isNight(), requireActivity()));
            StyledTextView temperature= cell.findViewById(R.id.temp_text);
            temperature.setText(String.format("%s\u00b0", fetchedWeatherObj.getTemp(units)));
            StyledTextView pop = cell.findViewById(R.id.pop_text);
            pop.setText(String.format("%s%%", fetchedWeatherObj.getPop()));
            ImageView pop_icon = cell.findViewById(R.id.pop_icon);

            try {

                // The "--" and "NA" markers are shown as given, in grey. Any other value must
                // parse as an integer, and values under 5 show as 0%, so "3" gives a grey "0%" and
                // "40" a blue "40%". A parse failure shows a grey "--".
                if((fetchedWeatherObj.getPop().equals("--")) || (fetchedWeatherObj.getPop().equals("NA"))) {
                    pop.setTextAppearance(requireActivity(), R.style.hrspop);
                    pop_icon.setImageResource(R.drawable.ic_pop_grey);
                    pop.setText(fetchedWeatherObj.getPop());
                }
                else {

                    int precipNum = Integer.parseInt(fetchedWeatherObj.getPop());
                    if (precipNum < 5) {
                        precipNum = 0;
                    }

                        pop.setText(String.format("%d%%", precipNum));

                        if (precipNum > 0) {
                            pop.setTextAppearance(requireActivity(), R.style.hrspopb);
                            pop_icon.setImageResource(R.drawable.ic_pop_blue);
                        } else {
                            pop.setTextAppearance(requireActivity(), R.style.hrspop);
                            pop_icon.setImageResource(R.drawable.ic_pop_grey);
                        }
                }
            }catch (Exception ex) {

                CrashLogger.recordException(ex);
                pop.setTextAppearance(requireActivity(), R.style.hrspop);
                pop_icon.setImageResource(R.drawable.ic_pop_grey);
                pop.setText("--");
            }
            return cell;
        }
    }
}
