/*
 * Builds the home pager from a copy of CityListStore's cities, giving each page a
 * WeatherViewFragment that knows only its position. A page selection records the static
 * currentFragmentIndex, reloads the wallpaper for that city and broadcasts a weather refresh. A
 * local receiver, registered in onCreate and unregistered in onDestroy, reacts to banner,
 * wallpaper, reload, message and loading-screen actions. onRestart and refreshUi rebuild every
 * page when the store's list no longer equals the copy. Static helpers give the whole app one
 * message dialog, a purchases-to-settings sync and one shared DynamoDB mapper.
 */
package com.midavia.weatherapps.features.home;

import app.core.AdConfig;
import app.core.CrashLogger;
import app.core.EntitlementSync;
import app.core.PushHelper;
import app.core.UserSettings;
import app.map.literals.CityListStore;
import app.melromex.MelroMexFragment;
import app.onboarding.location.OnboardingLocationFragment;
import app.themes.ThemeGridFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.bumptech.glide.load.DataSource;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.SettingsFragment;
import com.midavia.weatherapps.WeatherAlertActivity;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.backend.weatherapi.model.WDOImageMeta;
import com.midavia.weatherapps.services.SyncUserDataService;
import com.midavia.weatherapps.utils.GlideImageLoader;
import com.midavia.weatherapps.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import data.model.WeatherAlerts;
import weather.view.WeatherViewFragment;

/**
 * The home screen: a pager with one WeatherViewFragment page per saved city, and the host of the
 * screens that put themselves into its containers.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Developer switch, flipped from the developer screen.
     */
    public static boolean debugFlag = false;
    /**
     * The last radar tile URL the radar screen fetched.
     */
    public static String radarTileUrl;
    /**
     * The page the pager opens on; only that page fetches its weather when it is created.
     */
    public static int initialFragmentIndex = 0;
    /**
     * Static. onCreate sets it from the launch extra and each page selection updates it. The
     * receiver compares show_refresh's fragmentIndex with it, and showWallpaper picks its city
     * with it, so a second instance of this activity overwrites the value the first one relies on.
     */
    private static int currentFragmentIndex = 0;
    /**
     * Set by markWallpaperChanged and reset by the next update-wallpaper broadcast, so only one
     * wallpaper update after a theme change picks a new image.
     */
    private static boolean wallpaperChanged = false;
    /**
     * Created lazily by getDbMapper and kept for the life of the process, shared by every caller.
     */
    private static DynamoDBMapper dbMapper;

    /**
     * Ad views waiting for the pages' two in-feed slots; a page takes the first one of its list.
     */
    public List nativeAdsA = new ArrayList();
    public List nativeAdsB = new ArrayList();

    private View mainLayout;
    private ViewPager pager;
    private View bottomBar;
    private ViewGroup bannerContainer;
    private View loadingScreen;
    /**
     * A copy of the store's cities, taken in onCreate and in refreshUi. getCount reads only this
     * copy, and onRestart compares it with the store to spot edits made elsewhere.
     */
    private List shownCities;
    private Fragment currentFragment;

    /**
     * Handles exactly the nine actions added to the filter in onCreate. An action missing from
     * that filter never reaches this switch. LocalBroadcastManager delivers on the main thread, so
     * the views can be touched directly here.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "show_refresh":
                    // The -1 default means a broadcast without an index never matches, since page
                    // indexes start at 0. Only the page on screen shows its message.
                    if (intent.getIntExtra("fragmentIndex", -1) == currentFragmentIndex) {
                        Toast.makeText(HomeActivity.this, intent.getCharSequenceExtra("userMessage"), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "reload_weather_data_all_indexes":
                    // Visits only the fragments the manager holds now. Pages the state adapter has
                    // dropped load anew when they are made again. A page that throws is logged and
                    // the rest still reload.
                    for (Fragment page : getSupportFragmentManager().getFragments()) {
                        if (page instanceof WeatherViewFragment) {
                            try {
                                ((WeatherViewFragment) page).loadWeatherData();
                            } catch (Exception e) {
                                CrashLogger.recordException(e);
                            }
                        }
                    }
                    break;
                case "remove-banner-ad":
                    // Removing also discards the ad views. Hiding only collapses the container, so
                    // show-banner-ad can bring back the same ad.
                    bannerContainer.removeAllViews();
                    setBannerVisibility(View.GONE);
                    break;
                case "hide-banner-ad":
                    setBannerVisibility(View.GONE);
                    break;
                case "show-banner-ad":
                    setBannerVisibility(View.VISIBLE);
                    break;
                case "update-wallpaper":
                    // Reads the flag before clearing it. After markWallpaperChanged this one
                    // update picks a new image, and later updates reuse the recorded one.
                    showWallpaper(wallpaperChanged);
                    wallpaperChanged = false;
                    break;
                case "show_subscription_expiration_alert":
                    showMessage(R.string.subscription_expiration_title, R.string.subscription_expiration_message, 1, 0, HomeActivity.this);
                    break;
                case "show_app_open_loading_screen":
                    loadingScreen.setVisibility(View.VISIBLE);
                    break;
                case "hide_app_open_loading_screen":
                    loadingScreen.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public static int getCurrentFragmentIndex() {
        return currentFragmentIndex;
    }

    /**
     * A theme was applied: the next wallpaper update chooses a new image.
     */
    public static void markWallpaperChanged() {
        wallpaperChanged = true;
    }

    /**
     * The purchase records' store, made once.
     */
    public static DynamoDBMapper getDbMapper(Activity activity) {
        if (dbMapper == null) {
            // Runs on the first call only. The provider gets the application context, so the
            // static mapper never keeps an activity alive.
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(activity.getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.US_WEST_2);
            AmazonDynamoDBClient ddb = new AmazonDynamoDBClient(credentialsProvider);
            ddb.setRegion(Region.getRegion(Regions.US_WEST_2));
            dbMapper = new DynamoDBMapper(ddb);
        }
        return dbMapper;
    }

    /**
     * Copies the purchases account's entitlements into the settings.
     */
    public static void syncUserData(Context context) {
        // Asynchronous: this returns at once and the entitlements reach the settings later, in
        // onReceived. On an error the settings stay as they were and only a log line is written.
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(@NonNull CustomerInfo customerInfo) {
                EntitlementSync.syncEntitlements(context, customerInfo, "syncUserData");
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                Utilities.log(context, "REVCAT", "syncUserData: " + error.getMessage());
            }
        });
    }

    /**
     * One message dialog for the whole app. duration and errorCode are kept from the older toast
     * form of this message; the dialog stays until it is closed.
     */
    public static void showMessage(int titleRes, int messageRes, int duration, int errorCode, Activity activity) {
        // errorCode reaches only this log line; duration is not used at all.
        Utilities.log(activity, "HomeActivity", "showMessage code:" + errorCode);
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Both instance forms pass their arguments straight to the static showMessage.
     */
    public void showDialog(int titleRes, int messageRes, int duration, int errorCode, Activity activity) {
        showMessage(titleRes, messageRes, duration, errorCode, activity);
    }

    public void showErrorDialog(int titleRes, int messageRes, int duration, int errorCode, Activity activity) {
        showMessage(titleRes, messageRes, duration, errorCode, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Counts every creation, including a recreation after a configuration change.
        UserSettings.addSessionCount(this, 1);
        // The page to open, taken from AdConfig.EXTRA_PAGE with a default of 0. It is not checked
        // against the city count, and an index past the last city makes showWallpaper return
        // without loading.
        initialFragmentIndex = getIntent().getIntExtra(AdConfig.EXTRA_PAGE, 0);
        currentFragmentIndex = initialFragmentIndex;

        mainLayout = findViewById(R.id.mainLayout);
        bottomBar = findViewById(R.id.bottom_bar);
        bannerContainer = findViewById(R.id.banner_container);
        loadingScreen = findViewById(R.id.app_open_loading_screen);

        pager = findViewById(R.id.home_pager);
        // A copy rather than the store's list, so the adapter's count changes only when refreshUi
        // swaps in a new copy and then notifies the adapter.
        shownCities = new ArrayList(CityListStore.getInstance(this).getCities());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state; the neighbours kept around it stay started.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            /**
             * The cities the pager was last told of, so it never meets a list that changed without it hearing.
             */
            @Override
            public int getCount() {
                return shownCities.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                WeatherViewFragment page = new WeatherViewFragment();
                Bundle args = new Bundle();
                // The page receives only its position, under its own fragmentIndexKey. Broadcasts
                // such as show_refresh identify pages by this same number, so positions must
                // follow the store's order.
                args.putInt(page.fragmentIndexKey, position);
                page.setArguments(args);
                return page;
            }

            /**
             * Every page is made again after refreshUi, so edited city lists show at once.
             */
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        // Done without smooth scrolling and before the listener is attached, so opening on a page
        // sends no refresh broadcast and loads no extra wallpaper. onCreate loads the wallpaper
        // itself below.
        pager.setCurrentItem(initialFragmentIndex, false);
        // The page on screen fetches its weather when it is reached.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragmentIndex = position;
                // false reuses the city's recorded image instead of picking a new one.
                showWallpaper(false);
                Intent intent = new Intent("refresh_current_index_weather");
                intent.putExtra("source", "page selected");
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
            }
        });

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"show_refresh", "reload_weather_data_all_indexes", "remove-banner-ad", "hide-banner-ad",
                "show-banner-ad", "update-wallpaper", "show_subscription_expiration_alert", "show_app_open_loading_screen",
                "hide_app_open_loading_screen"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Runs after currentFragmentIndex has been set from the extra, so the first wallpaper
        // matches the opening page.
        showWallpaper(false);

        // Both buttons put their screen on the back stack, so Back returns to the pages.
        findViewById(R.id.edit_locations_button).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.rootViewOfHomeFragment, new MelroMexFragment()).addToBackStack(null).commit());
        findViewById(R.id.themes_button).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new ThemeGridFragment()).addToBackStack(null).commit());

        // Until onboarding is done its steps cover home, from the location question on; the first entry of the back
        // stack is that question.
        if (savedInstanceState == null && !UserSettings.getBooleanOrDefault(this, "onboarding_done", false)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.subscription_container_id, new OnboardingLocationFragment()).addToBackStack(null).commit();
        }
        SyncUserDataService.enqueue(this, new Intent());
        PushHelper.fetchFcmToken(this);
    }

    /**
     * Puts the wallpaper of the city on screen behind the pages: its recorded image, or a newly
     * chosen one when shuffleNeeded.
     */
    private void showWallpaper(boolean shuffleNeeded) {
        // The store may now hold fewer cities than the index assumes. For example, with 3 pages,
        // index 2, and one city deleted elsewhere, size 2 makes 2 >= 2 true. Nothing loads then,
        // and the old background stays.
        if (currentFragmentIndex >= CityListStore.getInstance(this).getCities().size()) {
            return;
        }
        // The city comes from the store's current list at currentFragmentIndex, not from
        // shownCities.
        WallpaperDB.loadWallpaper(this, true, shuffleNeeded, UserSettings.getBackgroundStyle(this), WallpaperDB.WidgetSize.STANDARD,
                CityListStore.getInstance(this).getCityAt(currentFragmentIndex), new WallpaperDB.GetWallpaperResultListener() {
            @Override
            public void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta) {
                // The image meta names a Firebase Storage reference. FirebaseGlideModule lets
                // Glide read it, fetched on the application's network executor.
                GlideImageLoader.loadFirebaseDrawable(HomeActivity.this, imageMeta.getStorageReference(HomeActivity.this, WallpaperDB.WidgetSize.STANDARD),
                        imageMeta.getRemotePath(WallpaperDB.WidgetSize.STANDARD), ((GlobalV) getApplication()).getNetworkExecutor(), new GlideImageLoader.GlideImageLoadCallback() {
                    @Override
                    public void onResourceLoaded(Object resource, DataSource dataSource) {
                        // The loaded resource is cast to Drawable, so this load must produce a
                        // drawable.
                        mainLayout.setBackground((Drawable) resource);
                    }

                    @Override
                    public void onError(Exception exception) {
                        CrashLogger.recordException(exception);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Utilities.log(HomeActivity.this, "HomeActivity", "wallpaper: " + error);
            }
        });
    }

    /**
     * Another screen (a second home among them) may have changed the city list while this one was hidden.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // List equality compares elements in order, so a reordered list counts as a change, just
        // like an added or removed city.
        if (!shownCities.equals(CityListStore.getInstance(this).getCities())) {
            refreshUi();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity's
        // views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The city list changed: the pager makes its pages again after the fragment transaction it may
     * come from (the edit-locations screen saves its list in onDestroy), as the pager's pages are
     * made in a transaction of their own.
     */
    public void refreshUi() {
        pager.post(() -> {
            // The posted runnable can run after the activity is destroyed; it then does nothing.
            if (!isDestroyed()) {
                shownCities = new ArrayList(CityListStore.getInstance(this).getCities());
                // Because getItemPosition returns POSITION_NONE, every existing page is dropped
                // and rebuilt for the new count.
                pager.getAdapter().notifyDataSetChanged();
            }
        });
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void onWeatherFetched() {
        // Wall-clock milliseconds of the latest successful fetch.
        UserSettings.setLastFetchTime(this, System.currentTimeMillis());
    }

    public void openSettings() {
        // Hides the bar before opening settings. Nothing here shows it again, so the settings
        // screen must call onSettingsClosed when it leaves.
        hideBottomBar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.list_fragment_content, new SettingsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onSettingsClosed() {
        showBottomBar();
    }

    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void setBannerVisibility(int visibility) {
        bannerContainer.setVisibility(visibility);
    }

    public void showAlertList(ArrayList<WeatherAlerts> alerts) {
        // An ArrayList goes into the intent through the Serializable overload of putExtra, so
        // every WeatherAlerts in it must be serializable.
        startActivity(new Intent(this, WeatherAlertActivity.class).putExtra("alerts", alerts));
    }
}
