/*
 * Runs the weather app's main screen: a pager of per-location weather pages over a themed
 * background image, a row of nav buttons, a banner and an interstitial ad, and fullscreen
 * fragments for info, themes, store and weather detail. onCreate wires the Settings,
 * ConfigManager, WeatherRepository and LocationHelper singletons and calls loadUserSettings, which
 * reads SharedPreferences, runs upgrade steps and reports a first run. saveToSharedPreferences
 * writes the same keys back, storing theme names and the ad flag as salted hashes. Repository
 * callbacks drive reloadWeatherData and loadBackgroundImage, and flags such as fullscreenOpen and
 * bannerRequested are shared across the lifecycle methods.
 */
package com.midavia.weatherapps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.garrotor.advert.mediation.VerveActivityListener;
import com.garrotor.advert.mediation.VerveAdHandler;
import com.garrotor.advert.mediation.VerveExtras;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.store.StoreItem;
import com.midavia.weatherbub.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements VerveAdHandler {
    /**
     * Set during upgrade checks in loadUserSettings; being static it lasts for the process rather
     * than for one activity instance, and nothing in this class clears it.
     */
    public static boolean themeUpgradePending = false;
    /**
     * Static so the crash-logging handler is created and installed once per process even when the
     * activity is recreated; onCreate checks it for null before installing.
     */
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Holds the default handler that was in place before onCreate installed its own, so uncaught
     * exceptions are still passed on to it after being logged.
     */
    public static Thread.UncaughtExceptionHandler previousExceptionHandler;
    String gpsStatus = "undetermined";
    public boolean loading = false;
    private boolean isLegacyUser = false;
    /**
     * Set in onCreate and cleared by the first onResume that plays the scroll hint, which then
     * adds 2000 ms to the hint's delays.
     */
    private static boolean justCreated = false;
    /**
     * The initializer runs when the instance is built, so context is the activity itself; the
     * singletons and the page-change and config callbacks get it from here.
     */
    private Context context = this;
    /**
     * Page index from the last selection; tryWeatherFetch compares it with the current page to
     * scroll the page just left back to the top.
     */
    int previousPage = 0;
    int pageCounter = 0;
    /**
     * Consumed once by onResume: when set, onResume checks whether location is enabled and stores
     * "YES" or "NO" in settings.
     */
    Boolean pendingGpsCheck = false;
    Boolean resumedFromOverlay = false;
    /**
     * Guards refreshBannerAd so that only one banner request is made while it stays true; onCreate
     * resets it to false after building the hidden banner.
     */
    Boolean bannerRequested = false;
    int exitCount = 0;
    /**
     * True between onResume and onPause; showErrorMessage shows its toast only while this holds.
     */
    private boolean isResumed;
    /**
     * onStop reads this: false means the stop came from an ad and the flag is set back to true;
     * true means a regular exit, which resets the interstitial count and the exit state in
     * settings.
     */
    public boolean exitedViaAd = true;
    /**
     * True while something covers the weather pages, such as share, the intro or the theme
     * screens; showBannerIfReady and the delayed nav collapse hold back while it is set, and the
     * back-stack listener clears it when the stack empties.
     */
    public boolean fullscreenOpen = false;
    /**
     * Set on first run so onCreate adds the fullscreen intro fragment and onResume keeps
     * fullscreenOpen true; clearFullscreenFlags resets it.
     */
    private boolean launchedWithFullscreen = false;
    int screenHeightPixels;
    private int screenWidthPixels;
    private int screenDensityDpi;
    private float screenDensity;
    List<StoreItem> storeItems;
    public CustomViewPager weatherPager;
    public Location lastLocation;
    LocationHelper locationHelper;
    /**
     * Web address of the image credit now on screen; loadBackgroundImage updates it, and the
     * credit view's click listener opens whatever it holds at click time.
     */
    String copyrightUrl = "";
    boolean pendingFlag;
    public String cachedString;
    public String cachedThemeName;
    public JSONObject cachedJson;
    private PublisherAdView bannerAdView;
    private PublisherInterstitialAd interstitialAd;
    private ImageButton toggleNavButton;
    private ImageButton settingsButton;
    private ImageButton melroMexButton;
    private ImageButton myThemesButton;
    private ImageButton themeStoreButton;
    private ImageButton shareButton;
    private LinearLayout navButtonsContainer;
    private LinearLayout watermarkContainer;
    ImageButton adCloseButton;
    public String advertisingId;
    private Tracker tracker;
    Settings settings;
    /**
     * One toast reused by showErrorMessage so repeated errors update the same view instead of
     * stacking; onDestroy cancels it.
     */
    private Toast errorToast;
    public ArrayList<WeatherDataObject> weatherData;
    /**
     * Persisted as session_count; onPause adds one per pause, and getKochavaTracker installs the
     * attribution handler only while it is 4 or less.
     */
    public int sessionCount;
    /**
     * Loaded in onCreate from "purchases_sycned" and written back under the same spelling by
     * saveToSharedPreferences; the key has to keep that spelling or stored values are not found.
     */
    Boolean purchasesSynced = true;
    private String userId;
    private String publicIpAddress;
    /**
     * Lazy reverse map from salted hash to theme name, built from the config's top-level keys;
     * callers set it to null after a theme update so the next lookup rebuilds it.
     */
    private Map<String, String> themeHashToName;
    private DynamoDBMapper dynamoMapper;
    private com.kochava.android.tracker.Feature kochavaTracker;
    /**
     * Interstitials shown in this run; compared against settings.getMaxInterstitials() and reset
     * to 0 on a regular exit in onStop.
     */
    int interstitialShownCount = 0;
    private VerveActivityListener verveActivityListener;

    /**
     * Set when the rate dialog's positive button is pressed and persisted as rate_sent on the next
     * save.
     */
    boolean rateSent;

    /**
     * Formats the current time as year, month, day and hour in GMT joined by underscores;
     * Locale.US keeps the digits ASCII whatever the device language, so the key changes once per
     * hour and sorts in time order.
     */
    public static String getUtcHourKey() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy_MM_dd_HH", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(Calendar.getInstance().getTime());
    }

    // returns true on the very first run of the app
    private boolean loadUserSettings() {
        boolean firstRun = true;
        final String PREFERENCE_NAME = "user_settings";
        // Reads every stored value from the private "user_settings" file; settings must already be
        // assigned by onCreate, and ConfigManager initialized, because stored theme hashes are
        // resolved against the config's keys.
        SharedPreferences sharedPrefs = this.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // load settings

        Boolean currentLocaleUsesMetric = !Locale.getDefault().getISO3Country().equals("USA") && !Locale.getDefault().getCountry().equals("US");
        // Metric is the default unless the locale's country is the US by either its three-letter
        // or two-letter code; once metric_system has been saved, the stored choice wins over the
        // locale.
        settings.setMetric(sharedPrefs.getBoolean("metric_system", currentLocaleUsesMetric));

        // The theme is saved as a salted hash, not a name. getThemeNameFromHash turns it back into
        // a name; the plain "lil_bub" default, or a hash no config key produces, gives null and
        // falls back to "lil_bub".
        String theme_id = sharedPrefs.getString("theme", "lil_bub");
        String themeName = getThemeNameFromHash(theme_id);
        if (themeName == null || themeName.equals("lil_bub")){
            settings.setTheme("lil_bub");
        } else {
            settings.setTheme(themeName);
        }

        // The stored value is compared with the hash of "false" in parseAlFactor; any other value,
        // including this plain "true" default on a fresh install, leaves alFactor on, and alFactor
        // gates every ad path in this class.
        String alState = sharedPrefs.getString("alFactor","true");
        settings.alFactor = parseAlFactor(alState);

        // Holds "YES", "NO" or "NOT_SET"; NOT_SET makes onCreate run its first-use location check.
        settings.setGpsEnabled(sharedPrefs.getString("gps_enabled", "NOT_SET"));

        // Coordinates are stored as strings and parsed here, so a stored value that is not a
        // number throws. These defaults are the exact pair getLastKnownLocation treats as no saved
        // position.
        settings.setLastLat(Double.parseDouble(sharedPrefs.getString("last_lat", "-53.54030739")));
        settings.setLastLng(Double.parseDouble(sharedPrefs.getString("last_lng", "-7.734375")));
        settings.setLastWallpaper(sharedPrefs.getString("last_wallpaper", "01_13_02_partly_cloudy_day.jpg"));
        settings.setDataScrolled(sharedPrefs.getBoolean("data_scrolled", false));
        settings.setMyThemesViewed(sharedPrefs.getBoolean("my_themes_viewed", false));
        settings.setThemeStoreViewed(sharedPrefs.getBoolean("theme_store_viewed", false));
        settings.setViralLoopCompleted(sharedPrefs.getBoolean("viral_loop_completed", false));
        settings.setViralLoopPrompted(sharedPrefs.getBoolean("viral_loop_prompted", false));
        // A value of 0 means no rated-at run has been recorded yet; onCreate fills it in once the
        // rate prompt is done with.
        settings.setRatedAtCount(sharedPrefs.getLong("rated_at_count", 0));
        settings.setBannerAdCount(sharedPrefs.getInt("banner_ad_count", 0));
        settings.setInterstitialAdCount(sharedPrefs.getInt("interstitial_ad_count", 0));
        settings.setNativeAdCount(sharedPrefs.getInt("native_ad_count", 0));
        settings.setKochavaBannerAdCount(sharedPrefs.getInt("kochava_banner_ad_count", 0));

        settings.setPushUpdates(sharedPrefs.getBoolean("push_updates", true));
        settings.setRunCount(sharedPrefs.getInt("run_count", 0));
        settings.setParseInterval(sharedPrefs.getInt("parse_interval",3));
        settings.kochavaAttributionSent = sharedPrefs.getBoolean("kochava_attribution_sent", false);
        settings.enteredStore = sharedPrefs.getBoolean("entered_store",false);
        settings.enteredThemes = sharedPrefs.getBoolean("entered_themes",false);
        sessionCount = sharedPrefs.getInt("session_count", 0);
        rateSent = sharedPrefs.getBoolean("rate_sent", false);

        //theme items
        Map<String, ?> allEntrys = sharedPrefs.getAll();
        Map<String, String> items = new HashMap<String, String>();

        // Theme items are stored one per key as "T_ITEM_<id>" holding a hashed theme name; the
        // text after the 7-character prefix becomes the map key, so "T_ITEM_3" gives key "3".
        // Hashes that no config key produces are dropped, so those items vanish at the next save.
        for (Map.Entry<String, ?> entry : allEntrys.entrySet()) {
            if (entry.getKey().length() >= 6){
                if (entry.getKey().substring(0,6).equals("T_ITEM")) {
                    String i = entry.getKey();
                    String key = i.substring(7, i.length());
                    String themeHash = entry.getValue().toString();
                    String value = getThemeNameFromHash(themeHash);
                    if (value != null) {
                        items.put(key, value);
                    }
                }
            }
        }

        // Replaces the whole map, so settings.themeItems holds only entries whose hashes resolved.
        settings.themeItems = items;


        /*
        Check for upgrades
         */
        int versionCode;
        // If the package info cannot be read, versionCode is 0, so no stored code of 0 or more
        // counts as older and no upgrade steps run on that launch.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            versionCode = 0;
        }


        // First launch ever: records the current version code so later launches can detect an
        // upgrade by comparing against it, and firstRun stays true.
        if (sharedPrefs.getBoolean("my_first_time", true)) {
            sharedPrefs.edit().putBoolean("my_first_time",false).apply();
            // set the app version key
            sharedPrefs.edit().putInt("app_version_code", versionCode).apply();
        } else {
            int versionOfApp = sharedPrefs.getInt("app_version_code", 0);

            // An upgrade is a stored version code lower than the installed one; each step below
            // runs once because the new code is written at the end of this block.
            if (versionOfApp < versionCode) {
                // PERFORM UPGRADE FUNCTIONS
                Log.d("MainActivity","Upgrade occured");

                if ("bub".equals("puppy") && (versionOfApp <= 20)) {
                    themeUpgradePending = true;

                }

                if ("bub".equals("kitty") && (versionOfApp <= 34)) {
                    themeUpgradePending = true;

                }
                // update the older version of lil bub theme
                if ("bub".equals("kitty") && (versionOfApp <= 37)){
                    // check if we have installed the theme
                    boolean purchased = false;
                    for (Map.Entry<String, String> entry : settings.themeItems.entrySet()){
                        if (entry.getValue().toString().equals("lil_bub")){
                            purchased = true;
                        }
                    }
                    if (purchased && (settings.getTheme().equals("lil_bub") || settings.getTheme().equals("shuffle"))) {
                            String currThemeDirName = getFilesDir().getPath().toString() + "/themes/";
                            String newThemeDirName = getApplicationContext().getFilesDir().getPath().toString() + "/";
                            ThemeUpdater tm = new ThemeUpdater(this, this, new ThemeUpdaterCallback() {
                                               @Override
                                               public void onSuccess() {
                                                   runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           settings.setTheme("lil_bub");
                                                           themeHashToName = null;
                                                           saveToSharedPreferences();
                                                           reloadWeatherData(true);
                                                       }
                                                   });
                                               }

                                               @Override
                                               public void onError() {
                                                   Log.d("MainActivity", "Theme update failed");
                                               }
                                           }
                            );

                        tm.start("lil_bub", 22, getString(R.string.updating_theme));
                    }
                }

                // update the older version of grumpy
                if ("bub".equals("kitty") && (versionOfApp <= 38)){
                    // check if we have installed the theme
                    boolean purchased = false;
                    for (Map.Entry<String, String> entry : settings.themeItems.entrySet()){
                        if (entry.getValue().toString().equals("grumpy")){
                            purchased = true;
                        }
                    }
                    if (purchased && (settings.getTheme().equals("grumpy") || settings.getTheme().equals("shuffle"))) {
                        String currThemeDirName = getFilesDir().getPath().toString() + "/themes/";
                        String newThemeDirName = getApplicationContext().getFilesDir().getPath().toString() + "/";
                        ThemeUpdater tm = new ThemeUpdater(this, this, new ThemeUpdaterCallback() {
                                                               @Override
                                                               public void onSuccess() {
                                                                   runOnUiThread(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           settings.setTheme("grumpy");
                                                                           themeHashToName = null;
                                                                           saveToSharedPreferences();
                                                                           reloadWeatherData(true);
                                                                       }
                                                                   });
                                                               }

                                                               @Override
                                                               public void onError() {
                                                                   Log.d("MainActivity", "Theme update failed");
                                                               }
                                                           }
                        );

                        tm.start("grumpy", 4, getString(R.string.updating_theme));
                    }
                }

                if ("bub".equals("puppy") && (versionOfApp <= 24)) {
                    // check if we have fall or halloween installed
                    boolean halloween = false;
                    boolean fall = false;
                    for (Map.Entry<String, String> entry : settings.themeItems.entrySet()){
                        if (entry.getValue().toString().equals("fall")){
                            fall = true;
                        }
                        if (entry.getValue().toString().equals("halloween")){
                            halloween = true;
                        }
                    }

                    if (settings.getTheme().equals("shuffle")) {
                        if (fall == true || halloween == true) {
                            settings.setTheme("lil_bub");
                            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
                            alert.setTitle("Shuffle Mode Off");
                            alert.setMessage("Sorry we had to turn off of shuffle mode so we can make some updates. You can turn it back on now in the My Themes section.");
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            });
                            alert.show();
                        }
                    } else if (fall == true && settings.getTheme().equals("fall") ) {
                        ThemeUpdater tm = new ThemeUpdater(this, this, new ThemeUpdaterCallback() {
                                                               @Override
                                                               public void onSuccess() {
                                                                   runOnUiThread(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           settings.setTheme("fall");
                                                                           themeHashToName = null;
                                                                           saveToSharedPreferences();
                                                                           reloadWeatherData(true);
                                                                       }
                                                                   });
                                                               }

                                                               @Override
                                                               public void onError() {
                                                                   Log.d("MainActivity", "Theme update failed");
                                                               }
                                                           }
                        );

                        tm.start("fall", 4, getString(R.string.updating_theme));
                    } else if (halloween == true && settings.getTheme().equals("halloween")) {
                        new ThemeUpdater(this, this, new ThemeUpdaterCallback() {
                                                          @Override
                                                          public void onSuccess() {
                                                              runOnUiThread(new Runnable() {
                                                                  @Override
                                                                  public void run() {
                                                                      settings.setTheme("halloween");
                                                                      themeHashToName = null;
                                                                      saveToSharedPreferences();
                                                                      reloadWeatherData(true);
                                                                  }
                                                              });
                                                          }

                                                          @Override
                                                          public void onError() {
                                                              Log.d("MainActivity", "Theme update failed");
                                                          }
                                                      }
                        ).start("halloween", 3, getString(R.string.updating_theme));
                    }
                }

                if ("bub".equals("puppy") && (versionOfApp <= 30)) {
                    updateSettingsAsync();
                }

                if ("bub".equals("kitty") && versionOfApp <= 49){
                    updateSettingsAsync();
                }

                // updateSettingsAsync sets the parse interval back to 3 and saves, off the main
                // thread.
                if (versionOfApp <= 14){
                    updateSettingsAsync();
                }

                if ("bub".equals("grumpy") && (versionOfApp <= 8)) {
                    updateSettingsAsync();
                }

                if ("bub".equals("wildlife") && (versionOfApp <= 3)) {
                    updateSettingsAsync();
                }

                // move files around if the language is korean or japanese
                if ((("bub".equals("puppy") && (versionOfApp <= 35)) ||
                        ("bub".equals("kitty") && (versionOfApp <= 54)) ||
                        versionOfApp <= 19 ||
                        ("bub".equals("grumpy") && (versionOfApp <= 13)) ||
                        ("bub".equals("wildlife") && (versionOfApp <= 8))
                        ) && (Locale.getDefault().getLanguage().toLowerCase().equals("ko") || Locale.getDefault().getLanguage().toLowerCase().equals("ja"))) {
                    // On Korean or Japanese devices, copies default_weather_data.json to a
                    // language-suffixed name such as default_weather_data_ko.json and keeps the
                    // original; nothing happens if the original is missing, and I/O errors are
                    // only logged.
                    try {
                        String origFileName = "default_weather_data.json";
                        String newFileName = "default_weather_data_" + Locale.getDefault().getLanguage() + ".json";
                        File file = getFileStreamPath(origFileName);
                        if (file.exists()) {
                            File newFile = getFileStreamPath(newFileName);
                            InputStream in = new FileInputStream(file);
                            OutputStream out = new FileOutputStream(newFile);

                            // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte
                            // file takes writes of 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }

                            in.close();
                            out.close();
                        }
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }

                if ((("bub".equals("puppy") && (versionOfApp <= 36)) ||
                        ("bub".equals("kitty") && (versionOfApp <= 55)) ||
                        versionOfApp <= 20 ||
                        ("bub".equals("grumpy") && (versionOfApp <= 14)) ||
                        ("bub".equals("wildlife") && (versionOfApp <= 12))
                        )
                        ) {
                    // Users upgrading from older builds are marked legacy; getDdbUser copies this
                    // onto new user records. The settings are then saved on a background thread.
                    isLegacyUser = true;
                    startBackgroundTask();

                    // Opts the user into update pushes by tagging the OneSignal device with
                    // AppUpdates=true; a failure is only logged.
                    try {
                        settings.setPushUpdates(true);
                        final JSONObject json = new JSONObject();
                        json.put("AppUpdates", true);
                        OneSignal.sendTags(json);
                        Log.d("MainActivity", "Signed up for push");
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }


                    // Replays the viral-loop completion to Kochava on its own thread, so the main
                    // thread does not wait on tracker setup, and only when shouldLogEvent allows
                    // it.
                    if (settings.viralLoopCompleted) {
                        Runnable viralLoopTask = new Runnable() {
                            @Override
                            public void run() {
                                if (shouldLogEvent("viral_loop_completed")) {
                                    getKochavaTracker().event("viral_loop_completed", "0");
                                }
                            }
                        };
                        new Thread(viralLoopTask).start();
                    }
                }

                updateSettingsAsync();

                // Written after all steps so the upgrade is handled once; apply() saves
                // asynchronously.
                sharedPrefs.edit().putInt("app_version_code", versionCode).apply();

                // reload the config
                ConfigManager.getInstance(this).reload();
            }
            // Every launch after the first returns false, whether or not it was an upgrade.
            firstRun = false;

        }


        return firstRun;


    }

    /**
     * Lazily creates the banner and, whenever it is not yet in the layout, inserts it into
     * banner_and_navigation_container with a close button. Callers use it both to get the view and
     * to make sure it is attached, so navButtonsContainer must already be set.
     */
    private PublisherAdView getBannerAd(){
        if (null == bannerAdView){
            bannerAdView = new PublisherAdView(this);
            bannerAdView.setId(R.id.bannerAdViewId);
            bannerAdView.setAdUnitId(settings.getAdUnitPrefix() + settings.getBannerAdUnitSuffix());
            // Tablets use SMART_BANNER, which sizes to the screen width; phones get the fixed
            // BANNER size.
            if (getResources().getBoolean(R.bool.isTablet)){
                bannerAdView.setAdSizes(AdSize.SMART_BANNER);
            } else {
                bannerAdView.setAdSizes(AdSize.BANNER);
            }

            bannerAdView.setAdListener(new BannerAdListener(this));
            bannerAdView.setBackgroundColor(Color.WHITE);
        }

        RelativeLayout container = findViewById(R.id.banner_and_navigation_container);
        // Looking the banner up by its fixed id keeps it from being added twice; its wrapper sits
        // below the nav buttons and centers the ad.
        View bannerView = container.findViewById(bannerAdView.getId());
        if (null == bannerView){
            container = findViewById(R.id.banner_and_navigation_container);
            RelativeLayout layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containerLayout.addRule(RelativeLayout.BELOW, navButtonsContainer.getId());
            layout.setBackgroundColor(Color.WHITE);
            layout.setLayoutParams(containerLayout);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layout.addView(bannerAdView, adParams);
            container.addView(layout);

            // build the close button
            if (null == this.adCloseButton){
                // The close button is created once and kept in adCloseButton; showBannerIfReady
                // and hideBannerAd toggle it together with the banner, so it has to exist whenever
                // the banner is attached.
                this.adCloseButton = new ImageButton(this);
                this.adCloseButton.setImageResource(R.drawable.ad_close_button);
                this.adCloseButton.setBackgroundColor(Color.TRANSPARENT);
                this.adCloseButton.setPadding(0,0,0,0);
                this.adCloseButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // 27 dp in pixels: at density 2.0 this is 54 px, at 1.5 it is 41 (40.5 rounded).
                int adXWidth = Math.round(27f * screenDensity);
                RelativeLayout.LayoutParams icParams = new RelativeLayout.LayoutParams(adXWidth, adXWidth);
                icParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adCloseButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Measuring the nav container unconstrained gives its natural height; the button's
                // top margin is that height minus 13 px, so it starts 13 px above the row where
                // the banner wrapper begins.
                navButtonsContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                bannerAdView.getMeasuredWidth();
                icParams.setMargins(0, navButtonsContainer.getMeasuredHeight() - 13, 0, 0);
                adCloseButton.setLayoutParams(icParams);
                // Closing hides banner and button only for now; the repository callbacks call
                // showBannerIfReady, which brings them back on the next update.
                adCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideBannerAd();
                        FlurryAgent.logEvent("banner_ad_shutdown_requested");
                    }
                });
            }

            container.addView(this.adCloseButton);
        }

        return bannerAdView;
    }

    /**
     * Lazily creates the interstitial with the ad unit id built from the settings prefix and
     * suffix; it never returns null, and loading is started separately in onResume.
     */
    private PublisherInterstitialAd getInterstitialAd(){
        if (null == interstitialAd){
            interstitialAd = new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId(settings.getAdUnitPrefix() + settings.getInterstitialAdUnitSuffix());
            interstitialAd.setAdListener(new InterstitialAdListener(this));
        }

        return interstitialAd;
    }

    /**
     * Resets the parse interval to 3 and saves on the AsyncTask executor, because
     * saveToSharedPreferences writes with commit() and would otherwise block the caller.
     */
    final void updateSettingsAsync(){
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                settings.setParseInterval(3);
                saveToSharedPreferences();
            }
        });
    }

    /**
     * Runs saveToSharedPreferences on a new thread; it saves the values settings holds when the
     * thread runs, not when this is called.
     */
    private void startBackgroundTask(){
        Runnable task = new Runnable(){
            @Override
            public void run() {
                saveToSharedPreferences();
            }
        };
        new Thread(task).start();
    }

    /**
     * Appends a fixed salt to the input and returns its MD5 digest as lowercase hex.
     * BigInteger.toString(16) drops leading zero digits, so the result can be shorter than 32
     * characters; stored hashes and lookups both come from this method so they still match, but
     * the output is not interchangeable with md5Hex. Failures are logged and rethrown as a checked
     * Exception.
     */
    public static String hashWithSalt(String password) throws Exception {
        String salt = password + "YOUR_SALT";
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(salt.getBytes(), 0, salt.length());
            hash = new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
            throw new Exception("Encoding Error: "+ex.toString(),ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
            throw new Exception("Encoding Error: "+ex.toString(),ex);
        }
        return hash;
    }

    /**
     * Writes each byte as two lowercase hex digits by splitting it into high and low nibbles, so
     * 0x0A gives "0a" and 0xF3 gives "f3"; masking with 0xf0 removes sign extension from negative
     * bytes. The output is always twice the array length.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) result.append(Integer.toString((b & 0xf0) >> 4, 16)).append(Integer.toString(b & 0x0f, 16));
        return result.toString();
    }

    // saves a screenshot of the given activity without the status bar for sharing
    private void saveScreenshot(Activity activity) {
        // The decor view's drawing cache covers the whole window; this runs on the background
        // thread that onShareClicked starts.
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap drawingCache = decorView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The top of the visible frame is the status bar height; cropping from that row with
        // height heightPixels - statusBarHeight removes the bar. On a 1920-pixel-high display with
        // a 72-pixel bar, rows 72 to 1919 are kept, 1848 in all.
        int statusBarHeight = frame.top;
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, metrics.widthPixels, metrics.heightPixels - statusBarHeight);
        decorView.destroyDrawingCache();
        try {
            // Written to the app-private file share_image.JPEG at quality 90, replacing the
            // previous screenshot; onShareClicked shares this same file through the FileProvider.
            FileOutputStream stream = openFileOutput("share_image.JPEG", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * MD5 of the ASCII bytes as lowercase hex, zero-padded to twice the digest length, so always
     * 32 characters; a digest starting with byte 0x05 keeps its leading "05". Returns "" only if
     * MD5 is unavailable.
     */
    public static String md5Hex (String message) {
        String hex = "";
        try {
            final MessageDigest buffer = MessageDigest.getInstance("MD5");
            buffer.update(message.getBytes(Charset.forName("US-ASCII")), 0, message.length());
            byte[] digest = buffer.digest();
            BigInteger bigIint = new BigInteger(1,digest);
            hex = String.format("%0" + (digest.length << 1) + "x", bigIint);
        } catch  (NoSuchAlgorithmException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return hex;
    }

    /**
     * Builds and shows a new custom toast on every call: an optional bold title, left out when
     * errorTitle is -99, then an error icon beside the message. Only the general error title gets
     * httpCode formatted into it, and the toast is shown for Toast.LENGTH_LONG.
     */
    public static void showNetworkErrorToast(final int errorTitle, final int errorText, final int duration, final int httpCode, Context c) {

        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setBackgroundResource(R.drawable.error_bg);

        if (errorTitle != -99) {
            TextView title = new TextView(c);
            if (httpCode != 0 && (errorTitle == R.string.error_general_title)) {
                title.setText(String.format(c.getString(errorTitle, httpCode)));
            } else {
                title.setText(c.getString(errorTitle));
            }
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(21);
            layout.addView(title);
        }

        LinearLayout wrapper = new LinearLayout(c);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);

        ImageView close = new ImageView(c);
        close.setImageResource(R.drawable.icon_network_error_2);
        close.setPadding(10, 0, 10, 0);
        wrapper.addView(close);

        TextView text = new TextView(c);
        text.setText(c.getString(errorText));
        text.setTextSize(12);
        text.setTextColor(Color.WHITE);
        text.setPadding(6, 6, 6, 10);

        wrapper.addView(text);

        layout.addView(wrapper);

        Toast errorMessageToast = new Toast(c);
        errorMessageToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        errorMessageToast.setDuration(Toast.LENGTH_LONG);
        errorMessageToast.setView(layout);

        errorMessageToast.show();
    }

    /**
     * SHA-1 of the UTF-8 bytes as 40 lowercase hex characters through bytesToHex; returns "" if
     * hashing or encoding fails.
     */
    public static String sha1Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(message.getBytes("UTF-8"));
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        } catch (UnsupportedEncodingException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Same as sha1Hex with SHA-256, giving 64 hex characters, or "" on failure.
     */
    public static String sha256Hex(String message) {

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(message.getBytes("UTF-8"));
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        } catch (UnsupportedEncodingException e){
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return "";
    }



    /**
     * Decides from the tracker's stored attribution data whether a Kochava event may go out. Empty
     * data means attribution has not arrived: the event is allowed and its name also logged to
     * Flurry. The exact text "false" blocks it; anything else allows it. Being static, it is
     * called from background threads too.
     */
    public static boolean shouldLogEvent(String e) {
        String data = com.kochava.android.tracker.Feature.getAttributionData();
        if (data.equals("")) {
            HashMap<String, String> result = new HashMap<>();
            result.put("event", e);
            FlurryAgent.logEvent("kochava:preAttributionEventSent", result);
            return true;
        } else if ((data.equals("false"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resolves a stored hash to a theme name by hashing every top-level config key and building
     * the reverse map on first use. Returns null when no key produces the hash or when hashing
     * fails; the map is reused until a caller sets themeHashToName to null.
     */
    private String getThemeNameFromHash(String hash) {
        if (themeHashToName == null) {
            // build the dictionary
            themeHashToName = new HashMap<String, String>();
            Iterator<String> k = ConfigManager.getInstance(context).getConfig().keys();
            try {
                while (k.hasNext()) {
                    String hashName = k.next();
                    String hashedName = hashWithSalt(hashName);
                    themeHashToName.put(hashedName, hashName);
                }
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
                return null;
            }

        }
        return themeHashToName.get(hash);
    }

    /**
     * Returns false only when the stored value equals hashWithSalt("false");
     * saveToSharedPreferences stores the hash of "true" or "false", so both round-trip. If hashing
     * fails, an error toast with code 44 is shown and true is returned.
     */
    private boolean parseAlFactor(String hash) {
        String falseHash = null;
        boolean alFactorEnabled = true;
        try
        {
            falseHash = hashWithSalt("false");
        }
        catch (Exception e)
        {
            showErrorMessage(R.string.error_encryption_title, R.string.error_encryption, Toast.LENGTH_LONG, 44, this);
            com.crashlytics.android.Crashlytics.logException(e);
            return alFactorEnabled;
        }
        if (hash.equals(falseHash))
        {
            alFactorEnabled = false;
            return alFactorEnabled;
        }
        return alFactorEnabled;
    }

    /**
     * Starts the screenshot on a background thread, shows the watermark, hides banner and nav,
     * locks paging and posts the share chooser after a delay. The chooser returns through
     * onActivityResult with request code 1, which undoes these UI changes.
     */
    public final void onShareClicked() {
        FlurryAgent.logEvent("share_button_pressed");
        if (shouldLogEvent("share")) {
            getKochavaTracker().event("share", "0");
        }
        Runnable screenshotTask = new Runnable() {
            @Override
            public void run() {
                saveScreenshot(MainActivity.this);
            }
        };
        new Thread(screenshotTask).start();

        watermarkContainer.setVisibility(View.VISIBLE);
        hideBannerAd();
        hideNavButtons();
        fullscreenOpen = true;
        disableNavButtons();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Low and medium density screens wait 1400 ms, others 800 ms; the delay is also the time
        // the screenshot thread has to write the file before the chooser is started.
        int animationDelay = (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) ? 1400 : 800;

        Handler intentHandler = new Handler(Looper.getMainLooper());
        intentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The authority string has to match the app's FileProvider declaration; the
                // read-permission flag lets the receiving app open the content URI.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this, "com.midavia.weatherbub.provider", getFileStreamPath("share_image.JPEG")));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(shareIntent, null), 1);
            }
        }, animationDelay);
    }

    /**
     * Fetches the public IP from api.ipify.org once and caches it; later calls return the cache.
     * It opens a network connection, so it has to run off the main thread. On failure it returns
     * "" and leaves the cache empty, so the next call tries again.
     */
    public final String getPublicIp() {
        String result = "";
        if (publicIpAddress == null || publicIpAddress.equals("")) {
            try {
                java.util.Scanner s = new java.util.Scanner(new java.net.URL("https://api.ipify.org").openStream(), "UTF-8").useDelimiter("\\A");
                result = s.next();
                s.close();
                publicIpAddress = result;
                return result;
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        } else {
            result = publicIpAddress;
        }
        return result;
    }

    /**
     * Creates the Kochava tracker on first use with a fixed app id and USD currency, then links it
     * to the DynamoDB user id so tracker events and the user record share one identity.
     */
    public final com.kochava.android.tracker.Feature getKochavaTracker() {
        Log.d("MainActivity", "getKochavaTracker()");
        if (kochavaTracker == null) {
            // The attribution handler is installed only while attribution is unsent and
            // sessionCount is 4 or less; when it fires it marks attribution as sent and saves, so
            // later launches skip it.
            if (settings.kochavaAttributionSent == false && sessionCount <= 4) {
                Log.d("MainActivity", "setup kochava handler");
                com.kochava.android.tracker.Feature.setAttributionHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        settings.kochavaAttributionSent = true;
                        saveToSharedPreferences();
                    }
                });
            }
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("kochava_app_id", "YOUR_KOCHAVA_APP_ID");
            info.put("currency", "USD");
            info.put("request_attribution", true);

            kochavaTracker = new com.kochava.android.tracker.Feature(getApplicationContext(), info);
            Map<String, String> userData = new HashMap<String, String>();
            userData.put("ddbUserId", getDdbUserId());
            this.kochavaTracker.linkIdentity(userData);
        }
        return kochavaTracker;
    }


    /**
     * Creates one DynamoDB mapper on first use, authenticated through a caching Cognito identity
     * provider in US_WEST_2; the client is pointed at the same region.
     */
    public final DynamoDBMapper getDynamoDBMapper() {
        if (null == dynamoMapper){
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.US_WEST_2);

            AmazonDynamoDBClient ddb = new AmazonDynamoDBClient(credentialsProvider);
            ddb.setRegion(Region.getRegion(Regions.US_WEST_2));
            dynamoMapper = new DynamoDBMapper(ddb);
        }

        return dynamoMapper;
    }

    /**
     * Picks and shows the wallpaper for the given page, returning the chosen image index, or 0
     * when the page is not current or a step fails. The theme's config maps "Image Map" to Day or
     * Night to condition name to a list of image keys, and "Images" maps each key to a file name
     * and a "Text G" value. The index is stored on the page's data so later calls keep the same
     * image unless force is set.
     */
    public final int loadBackgroundImage(boolean force, int page, String tag) {
        WeatherDataObject currentData;
        String imageFilePath;
        String timeOfDayKey;
        String conditionString;
        int textGValue;
        int index;

        try {
            // Only the visible page drives the shared background, so calls for other pages return
            // 0 without touching it.
            if (page != weatherPager.getCurrentItem()) {
                return 0;
            }

            // A page index past the end of weatherData throws here and ends in the outer catch,
            // which shows the general error with code 61.
            currentData = weatherData.get(page);

            index = currentData.getWallpaperIndex();
            imageFilePath = "image_not_found.jpg";

            if (currentData.isNight()) {
                timeOfDayKey = "Night";
            } else {
                timeOfDayKey = "Day";
            }

            // Maps the forecast icon name onto the theme's condition names; several icons share
            // one, e.g. "chancesleet", "flurries" and "sleet" all become "Snow". Unknown icons are
            // reported to Crashlytics and become "Unknown"; if the theme has no list for that
            // name, the lookup below fails and the method returns 0.
            conditionString = currentData.getConditionIcon();

            if (conditionString.equals("chanceflurries")) {
                conditionString = "Snow";
            } else if (conditionString.equals("chancerain")) {
                conditionString = "Rain";
            } else if (conditionString.equals("chancesleet")) {
                conditionString = "Snow";
            } else if (conditionString.equals("chancesnow")) {
                conditionString = "Snow";
            } else if (conditionString.equals("chancetstorms")) {
                conditionString = "Rain";
            } else if (conditionString.equals("clear")) {
                conditionString = "Clear";
            } else if (conditionString.equals("cloudy")) {
                conditionString = "Cloudy";
            } else if (conditionString.equals("flurries")) {
                conditionString = "Snow";
            } else if (conditionString.equals("fog")) {
                conditionString = "Cloudy";
            } else if (conditionString.equals("hazy")) {
                conditionString = "Cloudy";
            } else if (conditionString.equals("mostlycloudy")) {
                conditionString = "Mostly Cloudy";
            } else if (conditionString.equals("mostlysunny")) {
                conditionString = "Partly Cloudy";
            } else if (conditionString.equals("partlycloudy")) {
                conditionString = "Partly Cloudy";
            } else if (conditionString.equals("sleet")) {
                conditionString = "Snow";
            } else if (conditionString.equals("rain")) {
                conditionString = "Rain";
            } else if (conditionString.equals("snow")) {
                conditionString = "Snow";
            } else if (conditionString.equals("sunny")) {
                conditionString = "Clear";
            } else if (conditionString.equals("tstorms")) {
                conditionString = "Thunderstorm";
            } else if (conditionString.equals("unknown")) {
                conditionString = "Unknown";
            } else {
                com.crashlytics.android.Crashlytics.logException(new Exception(" Unable to map conditionicon->" + conditionString));
                conditionString = "Unknown";
            }

            // remap the condition icon to use hot/cold condition

            Boolean isNight = currentData.isNight();

            // Hot and cold thresholds in Celsius depend on the device country; the cold threshold
            // is lower at night while the hot one is the same day and night.
            String localeCode = Locale.getDefault().getCountry();

            int lowTempVal,highTempVal;
            int[] hotColdTemps = new int[2];

            if (localeCode.equals("GB")) {
                if (!isNight) {
                    highTempVal = 29;
                    lowTempVal = -1;
                } else {
                    highTempVal = 29;
                    lowTempVal = -5;
                }
            } else if (localeCode.equals("FR")) {
                if (!isNight) {
                    highTempVal = 30;
                    lowTempVal = -1;
                } else {
                    highTempVal = 30;
                    lowTempVal = -5;
                }
            } else if (localeCode.equals("IT")) {
                if (!isNight) {
                    highTempVal = 32;
                    lowTempVal = -1;
                } else {
                    highTempVal = 32;
                    lowTempVal = -3;
                }
            } else if (localeCode.equals("DE")) {
                if (!isNight) {
                    highTempVal = 28;
                    lowTempVal = -8;
                } else {
                    highTempVal = 28;
                    lowTempVal = -10;
                }
            } else if (localeCode.equals("CA")) {
                if (!isNight) {
                    highTempVal = 28;
                    lowTempVal = -18;
                } else {
                    highTempVal = 28;
                    lowTempVal = -22;
                }
            } else {
                if (!isNight) {
                    highTempVal = 33;
                    lowTempVal = -8;
                } else {
                    highTempVal = 33;
                    lowTempVal = -14;
                }
            }

            hotColdTemps[0] = lowTempVal;
            hotColdTemps[1] = highTempVal;

            // Only clear and cloudy-type conditions are replaced. Above the high threshold becomes
            // "Hot", by day only; at or below the low threshold becomes "Cold", day or night. In
            // Germany by day 29 °C exceeds 28 and gives "Hot"; in the default case at night -14 °C
            // equals the threshold and gives "Cold".
            if (conditionString.equals("Clear") || conditionString.equals("Partly Cloudy") || conditionString.equals("Scattered Clouds") || conditionString.equals("Mostly Cloudy")) {
                // getCelsius is a string; if it does not parse as a float, the outer catch shows
                // the general error with code 61 and returns 0.
                if (Float.parseFloat(currentData.getCelsius()) > hotColdTemps[1]) {
                    if (timeOfDayKey.equals("Day")) {
                        conditionString = "Hot";
                    }
                } else if (Float.parseFloat(currentData.getCelsius()) <= hotColdTemps[0]) {
                    conditionString = "Cold";
                }
            }

            try {
                JSONObject mainObj = ConfigManager.getInstance(context).getConfig().getJSONObject(settings.getTheme());
                JSONObject imgMapObj = mainObj.getJSONObject("Image Map");
                JSONObject overviewObj = imgMapObj.getJSONObject(timeOfDayKey);
                JSONArray dataArr = overviewObj.getJSONArray(conditionString);

                // A new image is picked when forced, when no index is stored yet (-99), or when
                // the stored index is past the end of the list, e.g. index 3 against a list of 3.
                if (force || ((index == -99) || (index + 1 > dataArr.length()))) {
                    // if the theme has one element only, require the exact one
                    if (dataArr.length() == 1) {
                        index = 0;
                    } else {
                        // Rerolls until the pick differs from the current index, so with 4 images
                        // and index 2 only 0, 1 or 3 come out. Before the viral loop is completed,
                        // images in PromptFragment.ignoredWallpapers are also rerolled.
                        Random rand = new Random();
                        int nextIndex = rand.nextInt(dataArr.length());

                        if (!settings.viralLoopCompleted) {
                            // skip ignored wallpapers and the image already showing
                            while (Arrays.asList(PromptFragment.ignoredWallpapers).contains(dataArr.getString(nextIndex)) || nextIndex == index) {
                                nextIndex = rand.nextInt(dataArr.length());
                            }
                        } else {
                            // prevent showing the same image repeatedly
                            while (nextIndex == index) {
                                nextIndex = rand.nextInt(dataArr.length());
                            }
                        }
                        index = nextIndex;
                    }
                }

                JSONObject nextObj = ConfigManager.getInstance(context).getConfig().getJSONObject(settings.getTheme()).getJSONObject("Images");
                String nextkey = dataArr.getString(index);

                imageFilePath = nextObj.getJSONObject(nextkey).getString("Image File Name");

                String imageCopyright = "";
                String imageCopyrightWeb = "";

                String rVal,bVal,gVal;
                rVal = "255"; gVal = "255"; bVal = "255";

                // check for additional image copyright settings
                if (ConfigManager.getInstance(context).getConfig().getJSONObject(settings.getTheme()).has("Image Copyright Info")) {
                    // Credit text, link and color are optional per image; when a color with R is
                    // present, its R, G and B strings replace the white default and must parse as
                    // integers for Color.rgb.
                    JSONObject copyrightObj = ConfigManager.getInstance(context).getConfig().getJSONObject(settings.getTheme()).getJSONObject("Image Copyright Info");
                    if (copyrightObj.has(nextkey)) {
                        JSONObject nextCopyrightObj = copyrightObj.getJSONObject(nextkey);
                        imageCopyright = nextCopyrightObj.getString("Text");
                        imageCopyrightWeb = nextCopyrightObj.getString("Web URL");

                        JSONObject colorObj = nextCopyrightObj.getJSONObject("Color");
                        if (colorObj.has("R")) {
                            rVal = colorObj.getString("R");
                            gVal = colorObj.getString("G");
                            bVal = colorObj.getString("B");
                        }
                    }
                }

                RelativeLayout container = findViewById(R.id.banner_and_navigation_container);
                StyledTextView cTextView = container.findViewWithTag("copyright_text");

                // The credit shows only when both its text and link are non-empty; otherwise an
                // existing credit view is hidden.
                if (!imageCopyright.equals("") && !imageCopyrightWeb.equals("")) {
                    if (cTextView != null) {
                        cTextView.setText(imageCopyright);
                        cTextView.setTextColor(Color.rgb(Integer.parseInt(rVal),Integer.parseInt(gVal),Integer.parseInt(bVal)));

                        copyrightUrl = imageCopyrightWeb;
                        cTextView.setVisibility(View.VISIBLE);
                    } else {
                        // Placed to the right of the nav buttons, with dp margins converted
                        // through densityDpi / 160; at 480 dpi the top margin is 37 × 3 = 111 px
                        // and the right margin 15 px. The view is tagged so later calls find and
                        // reuse it.
                        RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        containParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        containParams.addRule(RelativeLayout.RIGHT_OF, navButtonsContainer.getId());
                        containParams.topMargin = (int) (37f * (getResources().getDisplayMetrics().densityDpi / 160f));
                        containParams.rightMargin = (int) (5f * (getResources().getDisplayMetrics().densityDpi / 160f));

                        cTextView = new StyledTextView(this);
                        if (getResources().getBoolean(R.bool.isTablet)){
                            cTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                        } else {
                            cTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                        }
                        cTextView.setTag("copyright_text");
                        cTextView.setLayoutParams(containParams);
                        cTextView.setGravity(Gravity.RIGHT);

                        cTextView.setEllipsize(TextUtils.TruncateAt.END);
                        cTextView.setSingleLine();
                        cTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(copyrightUrl));
                                startActivity(intent);
                            }
                        });

                        cTextView.setText(imageCopyright);
                        cTextView.setTextColor(Color.rgb(Integer.parseInt(rVal),Integer.parseInt(gVal),Integer.parseInt(bVal)));

                        copyrightUrl = imageCopyrightWeb;
                        container.addView(cTextView);
                    }
                } else {
                    if (cTextView != null) {
                        cTextView.setVisibility(View.GONE);
                    }
                }

                // Read here and used below: a "Text G" of 255 turns the page's text shadow off,
                // any other value turns it on.
                textGValue = nextObj.getJSONObject(dataArr.getString(index)).getInt("Text G");

                // Stored only after every lookup succeeded, so a failed pick leaves the previous
                // index in place.
                currentData.setWallpaperIndex(index);
            } catch (Exception e){
                com.crashlytics.android.Crashlytics.logException(e);
                Map<String,String> param = new HashMap<String, String>();
                param.put("Condition_Time_Key", timeOfDayKey + "_" + conditionString);
                param.put("Weather_Underground_Condition_Icon", currentData.getConditionIcon());
                param.put("Image_File", imageFilePath);
                param.put("Theme", settings.getTheme());
                FlurryAgent.logEvent("update_background_failed", param);
                return 0;
            }
        } catch (Exception e){
            showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_SHORT, 61, this);
            com.crashlytics.android.Crashlytics.logException(e);
            return 0;
        }

        try {
            BackgroundFragment backgroundFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentById(R.id.backgroundImageViewContainer);

            // The fragment may not be attached yet during start-up; the image and last_wallpaper
            // are then left alone, but the event is still logged and the index returned.
            if (backgroundFragment != null && backgroundFragment.isAdded()) {

                settings.setLastWallpaper(imageFilePath);
                backgroundFragment.setBackgroundImage(imageFilePath);

                // adjust text shadow to help with the transparent images
                PageFragment pf = (PageFragment)((PageAdapter)weatherPager.getAdapter()).getRegisteredFragment(weatherPager.getCurrentItem());
                if (pf != null) {
                    // may be null if view is destroyed
                    if (textGValue == 255) {
                        pf.setTextShadow(false);
                    } else {
                        pf.setTextShadow(true);
                    }
                }

            }

            // The success event carries the same keys as the failure event, so the two can be
            // compared.
            Map<String, String> param = new HashMap<String, String>();
            param.put("Condition_Time_Key", timeOfDayKey + "_" + conditionString);
            param.put("Weather_Underground_Condition_Icon", currentData.getConditionIcon());
            param.put("Image_File", imageFilePath);
            param.put("Theme", settings.getTheme());
            FlurryAgent.logEvent("update_background", param);
            return index;
        } catch (Exception e){
            showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_SHORT, 61, this);
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return index;
    }

    /**
     * Shows a loaded interstitial while ads are on and fewer than the per-run maximum have been
     * shown, counting it in this run and in settings. If the ad has not finished loading nothing
     * happens; with ads off or the cap reached, a weather update is requested instead.
     */
    public final void showInterstitialAd() {
        if ((settings.alFactor) && (interstitialShownCount < settings.getMaxInterstitials())) {
            if (this.getInterstitialAd() == null){
                this.getInterstitialAd();
            } else {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialShownCount++;
                    settings.incrementInterstitialCount();
                    settings.markAdShown();
                }
            }

        } else {
            WeatherRepository.getInstance(this).requestUpdate();
        }
    }

    /**
     * Re-shows the banner and its close button only when no fullscreen overlay is open, the
     * current page is scrolled to the top and the back stack is empty; does nothing before the
     * banner exists.
     */
    public final void showBannerIfReady() {
        if (bannerAdView != null){
            int backStack = getSupportFragmentManager().getBackStackEntryCount();
            // page may be null if view is destroyed
            PageFragment pf = (PageFragment)((PageAdapter)weatherPager.getAdapter()).getRegisteredFragment(weatherPager.getCurrentItem());
            int scrollPosition = pf != null && pf.scrollView != null ? pf.scrollView.getScrollY() : 0;
            if (!fullscreenOpen && (scrollPosition <= 0) && (backStack == 0)){
                if (bannerAdView.getVisibility() == View.GONE) {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
                if ((adCloseButton.getVisibility() == View.GONE) && (backStack == 0)){
                    adCloseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides banner and close button together so they stay in step; does nothing when the banner
     * was never created.
     */
    public final void hideBannerAd() {
        if (bannerAdView != null) {
            if (bannerAdView.getVisibility() == View.VISIBLE) {
                getBannerAd().setVisibility(View.GONE);
                adCloseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks each registered page to refresh, stopping at the smaller of the data size and the
     * adapter count so pages and data stay aligned; missing fragments are skipped and errors only
     * logged.
     */
    public final void refreshAllPages() {
        try {
            for (int i = 0; i < weatherData.size() && i < weatherPager.getAdapter().getCount(); i++) {
                PageFragment p = (PageFragment)((PageAdapter)weatherPager.getAdapter()).getRegisteredFragment(i);
                if (p != null) {
                    // may be null if view is destroyed
                    p.refresh();
                }
            }
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Makes one banner request while ads are on and none is outstanding; bannerRequested stays
     * true afterwards, so later calls do nothing until it is reset. When a fragment is on the back
     * stack, no ad is requested and a weather update is requested instead.
     */
    public final void refreshBannerAd(boolean force) {

        if (settings.alFactor && !bannerRequested) {

            boolean show = false;

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                show = true;
            } else {
                WeatherRepository.getInstance(this).requestUpdate();
            }

            if (show && getBannerAd() != null) {
                bannerRequested = true;

                Log.d("MainActivity", "refreshing banner ad...");

                PublisherAdRequest.Builder bannerRequestBuilder = new PublisherAdRequest.Builder();

                bannerRequestBuilder.setGender(PublisherAdRequest.GENDER_FEMALE);
                bannerRequestBuilder.addKeyword("Dog");
                bannerRequestBuilder.addKeyword("Puppy");
                bannerRequestBuilder.addKeyword("Kitten");
                bannerRequestBuilder.addKeyword("Kitty");
                bannerRequestBuilder.addKeyword("Animal");
                bannerRequestBuilder.addKeyword("Weather");

                bannerRequestBuilder.addKeyword("pet insurance");
                bannerRequestBuilder.addKeyword("cat food");
                bannerRequestBuilder.addKeyword("dry cat food");
                bannerRequestBuilder.addKeyword("baby kittens");
                bannerRequestBuilder.addKeyword("cat games");
                bannerRequestBuilder.addKeyword("kitten videos");
                bannerRequestBuilder.addKeyword("cat games");
                bannerRequestBuilder.addKeyword("cat pictures");
                bannerRequestBuilder.addKeyword("cute youtube videos");

                bannerRequestBuilder.addKeyword("pets");
                bannerRequestBuilder.addKeyword("vets");
                bannerRequestBuilder.addKeyword("Pet");
                bannerRequestBuilder.addKeyword("Pet Food");
                bannerRequestBuilder.addKeyword("Dog Kennel");
                bannerRequestBuilder.addKeyword("Animal Shelter");
                bannerRequestBuilder.addKeyword("Dog Food");

                GregorianCalendar cal = new GregorianCalendar(1985, 1, 1);
                bannerRequestBuilder.setBirthday(cal.getTime());

                // Targeting uses the live location fix, or the saved coordinates when GPS is on;
                // without either the request carries no location.
                Location location = getLastKnownLocation();

                if (null != location) {
                    bannerRequestBuilder.setLocation(location);
                }

                // Mediation extras built from VerveExtras are attached under their custom-event
                // key, with the category taken from PromptFragment.adCategory.
                VerveExtras verveExtras = new VerveExtras();
                verveExtras.setPartnerKeyword("YOUR_VERVE_PARTNER_KEYWORD");
                verveExtras.setCategory(PromptFragment.adCategory);

                CustomEventExtras customEventExtras = new CustomEventExtras();
                customEventExtras.setExtra("Verve Ad Network", verveExtras);

                bannerRequestBuilder.addNetworkExtras(customEventExtras);

                PublisherAdRequest bannerRequest = bannerRequestBuilder.build();
                // Loading is asynchronous; the BannerAdListener set in getBannerAd receives the
                // outcome.
                bannerAdView.loadAd(bannerRequest);

                Map<String, String> event = new HashMap<String, String>();
                event.put("Device_Is_Tablet", String.valueOf(getResources().getBoolean(R.bool.isTablet)));
                event.put("Type", "AdMobSDK_PublisherAdRequest");
            }
        }
    }



    /**
     * Synchronized because onStop calls it from the AsyncTask executor while other calls can come
     * from the main thread; the tracker is created once with advertising-id collection on.
     */
    public final synchronized Tracker getAnalyticsTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    /**
     * Pulls the latest list from WeatherRepository and notifies the pager adapter; with force
     * every page is also marked for reload and the current one reloads at once.
     */
    public final void reloadWeatherData(boolean force) {
        weatherData = WeatherRepository.getInstance(this).getWeatherData();
        try {
            weatherPager.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        if (force) {
            refreshAllPagesForced();
        }
    }

    // not getUserId(): the framework has a hidden int getUserId() on every Context
    public final String getDdbUserId() {
        // Reads or creates a random UUID and keeps it in user_settings under user_id so it
        // survives restarts; after the first call it is served from the field.
        if (userId == null || userId.equals("")) {
            final String PREFERENCE_NAME = "user_settings";
            SharedPreferences sharedPrefs = this.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            userId = sharedPrefs.getString("user_id", "");
            if (userId.equals("")) {
                userId = UUID.randomUUID().toString();
                sharedPrefs.edit().putString("user_id", userId).apply();
            }
            return userId;
        } else {
            return userId;
        }
    }

    /**
     * Writes every setting to user_settings with commit(), which blocks until the write finishes,
     * which is why most callers run it on a background thread. The theme name, the ad flag and the
     * theme items are stored as salted hashes, read back in loadUserSettings through
     * getThemeNameFromHash and parseAlFactor.
     */
    public final void saveToSharedPreferences() {
        Log.d("MainActivity", "saveToSharedPreferences()");
        try {
            final String PREFERENCE_NAME = "user_settings";
            SharedPreferences sharedPrefs = this.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("metric_system", settings.isMetric());
            editor.putString("last_lat", Double.toString(settings.getLastLat()) );
            editor.putString("last_lng", Double.toString(settings.getLastLng()) );
            editor.putString("gps_enabled", settings.getGpsEnabled());
            editor.putString("last_wallpaper", settings.getLastWallpaper());
            editor.putBoolean("data_scrolled", settings.isDataScrolled());
            editor.putBoolean("theme_store_viewed", settings.isThemeStoreViewed());
            editor.putBoolean("my_themes_viewed", settings.isMyThemesViewed());
            editor.putBoolean("viral_loop_completed", settings.viralLoopCompleted);
            editor.putBoolean("viral_loop_prompted", settings.isViralLoopPrompted());
            editor.putLong("rated_at_count", settings.getRatedAtCount());
            editor.putInt("run_count", settings.getRunCount());
            editor.putInt("parse_interval", settings.getParseInterval());
            editor.putInt("banner_ad_count", settings.getBannerAdCount());
            editor.putInt("interstitial_ad_count", settings.getInterstitialAdCount());
            editor.putInt("native_ad_count", settings.getNativeAdCount());
            editor.putInt("kochava_banner_ad_count", settings.getKochavaBannerAdCount());
            editor.putBoolean("push_updates", settings.isPushUpdates());
            editor.putBoolean("kochava_attribution_sent", settings.kochavaAttributionSent);
            editor.putBoolean("entered_themes", settings.enteredThemes);
            editor.putBoolean("entered_store", settings.enteredStore);
            editor.putBoolean("purchases_sycned", purchasesSynced);
            editor.putInt("session_count", sessionCount);
            editor.putBoolean("rate_sent", rateSent);

            // save a hashed version of theme data
            String hashedTheme = hashWithSalt(settings.getTheme());
            editor.putString("theme", hashedTheme);

            // Boolean.toString gives "true" or "false", whose hashes parseAlFactor compares
            // against.
            String hashedAlFactor = hashWithSalt(settings.alFactor.toString());
            editor.putString("alFactor", hashedAlFactor);

            // theme items
            Map<String, ?> allEntries = sharedPrefs.getAll();
            // All old T_ITEM keys are removed and the current items written through the same
            // editor, so removed items disappear while a key removed and put again keeps its new
            // value. Each item is saved as T_ITEM_<id> with its hashed theme name.
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                if (entry.getKey().length() >= 6) {
                    if (entry.getKey().substring(0, 6).equals("T_ITEM")) {
                        editor.remove(entry.getKey());
                    }
                }
            }

            for (Map.Entry<String, String> entry : settings.themeItems.entrySet()) {
                String hashedEntry = hashWithSalt(entry.getValue().toString());
                editor.putString(String.format("T_ITEM_%s", entry.getKey()), hashedEntry);
            }

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Loads this user's DynamoDB record; when none exists it returns a new one filled with
     * creation time, app key, country, legacy flag, IP, advertising id, time zone, device and
     * language, without saving it. It makes network calls, so it has to run off the main thread;
     * failures are logged to Flurry with the caller's label and rethrown.
     */
    public final DDBUser getDdbUser(String context) {
        try {
            DynamoDBMapper mapper = getDynamoDBMapper();
            DDBUser userData = mapper.load(DDBUser.class, getDdbUserId());

            if (userData == null) {
                userData = new DDBUser();
                userData.setUserId(getDdbUserId());
                userData.setCreatedAtDate(Calendar.getInstance().getTime());
                // Seconds since the epoch; dividing by 1000L truncates, so 1500 ms gives 1.
                long seconds = System.currentTimeMillis() / 1000L;
                userData.setCreatedAtTimestamp(seconds);
                userData.setAppKey("bub");
                userData.setAdIdType("AAID");
                userData.setCountry(getResources().getConfiguration().locale.getCountry());
                userData.setLegacy(isLegacyUser);

                String ip = getPublicIp();
                if (!ip.equals("")) {
                    userData.setIpAddress(ip);
                }

                if (advertisingId != null) {
                    userData.setAdvertisingId(advertisingId);
                }

                userData.setTimeZone(TimeZone.getDefault().getDisplayName(Locale.US));
                userData.setDevice(android.os.Build.MODEL);
                userData.setManufacturer(android.os.Build.MANUFACTURER);
                userData.setLangauge(Locale.getDefault().getLanguage());

                // Banner counts are copied onto the new record only for legacy users.
                if (settings.getBannerAdCount() > 0) {
                    if (isLegacyUser) {
                        userData.setLegacyBannerAds(settings.getBannerAdCount());
                    }
                }
            }

            return userData;
        } catch (Exception e) {
            FlurryAgent.logEvent("getDDBUser() failed on " + context);
            throw e;
        }
    }
    /**
     * Each show method adds its fragment only when the fullscreen container is empty, so a second
     * tap while one is open does nothing; addToBackStack lets Back remove it, and the back-stack
     * listener clears fullscreenOpen once the stack is empty. This one refreshes the banner
     * instead of hiding it.
     */
    public final void showInfoFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer);
        if (f == null) {
            hideNavButtons();
            refreshBannerAd(false);
            f = new InfoFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter,R.anim.popup_exit);
            t.add(R.id.fullscreenFragmentViewContainer, f, "MainActivity");
            t.addToBackStack(null);
            t.commit();
        }
    }

    /**
     * Unlike the info and store screens, this hides the banner and sets fullscreenOpen, so
     * showBannerIfReady keeps the banner hidden while it is open.
     */
    public final void showMyThemesFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer);
        if (f == null) {
            hideBannerAd();
            fullscreenOpen = true;
            hideNavButtons();
            f = PromptFragment.newInstance();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter,R.anim.popup_exit);
            t.add(R.id.fullscreenFragmentViewContainer, f, "MainActivity");
            t.addToBackStack(null);
            t.commit();
        }
    }

    /**
     * Clears both flags; afterwards onResume no longer forces fullscreenOpen for a first-run
     * launch.
     */
    public final void clearFullscreenFlags() {
        fullscreenOpen = false;
        launchedWithFullscreen = false;
    }

    /**
     * Passes the current page's coordinates and whether its country is "US"; the coordinates are
     * narrowed to float, which keeps about seven significant digits.
     */
    public final void showWeatherDetailFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer);
        if (f == null) {
            hideNavButtons();
            f = new WeatherDetailFragment();
            Bundle params = new Bundle();
            params.putFloat("lat", (float) weatherData.get(weatherPager.getCurrentItem()).getLat());
            params.putFloat("lng", (float) weatherData.get(weatherPager.getCurrentItem()).getLng());
            params.putBoolean("isUS", weatherData.get(weatherPager.getCurrentItem()).getCountry().equals("US"));
            f.setArguments(params);
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter,R.anim.popup_exit);
            t.add(R.id.fullscreenFragmentViewContainer, f, "MainActivity");
            t.addToBackStack(null);
            t.commit();
        }
    }

    /**
     * Same pattern as showInfoFragment, for the theme store.
     */
    public final void showThemeStoreFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer);
        if (f == null) {
            hideNavButtons();
            refreshBannerAd(false);
            f = new ThemeStoreFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter,R.anim.popup_exit);
            t.add(R.id.fullscreenFragmentViewContainer, f, "MainActivity");
            t.addToBackStack(null);
            t.commit();
        }
    }

    /**
     * Marks My Themes as viewed before the container check, so the flag is set even when another
     * screen is open; once set, onResume stops calling showNavButtonsTemporarily.
     */
    public final void showThemesFragment() {
        settings.setMyThemesViewed(true);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer);
        if (f == null) {
            hideBannerAd();
            fullscreenOpen = true;
            hideNavButtons();
            f = PromptFragment.newThemeManagerFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter,R.anim.popup_exit);
            t.add(R.id.fullscreenFragmentViewContainer, f, "MainActivity");
            t.addToBackStack(null);
            t.commit();
        }
    }

    /**
     * Marks every registered page as pending a refresh and reloads only the current page now; the
     * others keep the pending flag.
     */
    public final void refreshAllPagesForced(){
        try {
            for (int i = 0; i < weatherData.size() && i < weatherPager.getAdapter().getCount(); i++) {
                PageFragment p = (PageFragment)((PageAdapter)weatherPager.getAdapter()).getRegisteredFragment(i);
                if (p != null) {
                    // may be null if view is destroyed
                    p.setPendingRefresh(true);

                    // refresh if the page is the current page
                    if (i == weatherPager.getCurrentItem()) {
                        PageFragment cp = (PageFragment)((PageAdapter)weatherPager.getAdapter()).getRegisteredFragment(weatherPager.getCurrentItem());
                        cp.loadData();
                    }
                }
            }
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Changes visibility only from GONE to VISIBLE, leaving INVISIBLE untouched; hideNavButtons
     * mirrors this.
     */
    public final void showNavButtons() {
        if (navButtonsContainer.getVisibility() == View.GONE) {
            navButtonsContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void hideNavButtons() {
        if (navButtonsContainer.getVisibility() == View.VISIBLE) {
            navButtonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Expands the nav row, then after 4000 ms collapses it to the toggle button unless a
     * fullscreen screen opened meanwhile. Each call posts its own timer, so a second tap within 4
     * s does not extend the first one.
     */
    public final void showNavButtonsTemporarily() {
        if ("simple".equals("theme")) {
            themeStoreButton.setVisibility(View.VISIBLE);
        } else {
            themeStoreButton.setVisibility(View.GONE);
        }

        myThemesButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        melroMexButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        toggleNavButton.setVisibility(View.GONE);

        Handler intentHandler = new Handler(Looper.getMainLooper());
        intentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // hide nav
                if (!fullscreenOpen) {
                    showToggleOnlyNav();
                }

            }
        }, 4000L);
    }

    /**
     * Collapsed state: only the toggle button shows, and tapping it calls
     * showNavButtonsTemporarily.
     */
    public final void showToggleOnlyNav() {
        toggleNavButton.setVisibility(View.VISIBLE);

        themeStoreButton.setVisibility(View.GONE);
        myThemesButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        melroMexButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
    }

    /**
     * Re-enables pager swiping, the nav buttons and the current page's scrolling;
     * disableNavButtons is its mirror, used while share, locations or the intro has the screen.
     */
    public final void enableNavButtons() {
        weatherPager.setPagingEnabled(true);
        settingsButton.setEnabled(true);
        themeStoreButton.setEnabled(true);
        shareButton.setEnabled(true);
        melroMexButton.setEnabled(true);

        PageAdapter a = (PageAdapter)weatherPager.getAdapter();
        // page may be null if view is destroyed
        PageFragment pf = (PageFragment)a.getRegisteredFragment(weatherPager.getCurrentItem());
        if (pf != null) {
            pf.setScrollEnabled(true);
        }


    }


    /**
     * Part of VerveAdHandler: stores the listener that onResume and onPause forward to.
     */
    @Override
    public void setVerveActivityListener(VerveActivityListener verveActivityListener) {
        this.verveActivityListener = verveActivityListener;
    }


    public final void disableNavButtons() {
        weatherPager.setPagingEnabled(false);
        settingsButton.setEnabled(false);
        themeStoreButton.setEnabled(false);
        shareButton.setEnabled(false);
        melroMexButton.setEnabled(false);

        PageAdapter a = (PageAdapter)weatherPager.getAdapter();
        // page may be null if view is destroyed
        PageFragment pf = (PageFragment)a.getRegisteredFragment(weatherPager.getCurrentItem());
        if (pf != null) {
            pf.setScrollEnabled(false);
        }

    }

    /**
     * Re-reads settings, then when the main pages are showing or this is a first-run launch, plays
     * the scroll hint or restores the nav, resumes the banner and preloads an interstitial if ads
     * are on, and fetches weather for the current page. It then settles the GPS state and may
     * report banner revenue to Kochava.
     */
    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        enableNavButtons();

        // Pickup any settings changes
        settings.refreshSettings();

        if (getSupportFragmentManager().getBackStackEntryCount() == 0 || launchedWithFullscreen) {
            if (launchedWithFullscreen){
                fullscreenOpen = true;
            } else {
                // Until the user has scrolled the data once, a hint scrolls the page down and back
                // up. Low and medium density add 1000 ms and the first resume after onCreate adds
                // 2000 ms, so on a medium screen right after launch the page moves down at 4000 ms
                // and up at 6000 ms.
                if (!settings.isDataScrolled()) {
                    int deviceDelay;
                    if ((screenDensityDpi != DisplayMetrics.DENSITY_LOW) && screenDensityDpi != DisplayMetrics.DENSITY_MEDIUM) {
                        deviceDelay = 0;
                    } else {
                        deviceDelay = 1000;
                    }

                    // the first run of the app plays the scroller intro
                    int createDelay;
                    if (justCreated) {
                        justCreated = false;
                        createDelay = 2000;
                    } else {
                        createDelay = 0;
                    }
                    // Marks the screen as covered during the hint so showBannerIfReady keeps the
                    // banner hidden.
                    fullscreenOpen = true;

                    hideBannerAd();

                    Handler intentHandler = new Handler(Looper.getMainLooper());
                    intentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PageAdapter a = (PageAdapter) weatherPager.getAdapter();
                            // page may be null if view is destroyed
                            PageFragment pf = (PageFragment) a.getRegisteredFragment(weatherPager.getCurrentItem());
                            if (pf != null) {
                                pf.scrollTowardsBottom();
                            }
                        }
                    }, deviceDelay + 1000 + createDelay);

                    Handler intentHandler2 = new Handler(Looper.getMainLooper());
                    intentHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PageAdapter a = (PageAdapter) weatherPager.getAdapter();
                            // page may be null if view is destroyed
                            PageFragment pf = (PageFragment) a.getRegisteredFragment(weatherPager.getCurrentItem());
                            if (pf != null) {
                                pf.scrollTowardsTop();
                            }
                        }
                    }, deviceDelay + 3000 + createDelay);
                } else {

                    PageAdapter a = (PageAdapter) weatherPager.getAdapter();
                    // page may be null if view is destroyed
                    PageFragment pf = (PageFragment) a.getRegisteredFragment(weatherPager.getCurrentItem());
                    int scrollPosition = 0;
                    if (pf != null) {
                        scrollPosition = pf.scrollView.getScrollY();
                    }

                    // Nav buttons return only with an empty back stack and the page within 10 px
                    // of the top; users who have not opened My Themes get the expanded row for 4
                    // s.
                    if ((getSupportFragmentManager().getBackStackEntryCount() == 0) && (scrollPosition < 10)) {
                        showNavButtons();

                        if (!settings.isMyThemesViewed()) {
                            showNavButtonsTemporarily();
                        }
                    }
                    fullscreenOpen = false;
                }

            }

            watermarkContainer.setVisibility(View.GONE);
            if (settings.alFactor) {


                // The banner resumes and a new request is made only under the same top-of-page
                // condition as the nav buttons.
                PageAdapter a2 = (PageAdapter) weatherPager.getAdapter();
                // page may be null if view is destroyed
                PageFragment pf2 = (PageFragment) a2.getRegisteredFragment(weatherPager.getCurrentItem());
                int scrollPosition2 = 0;
                if (pf2 != null) {
                    scrollPosition2 = pf2.scrollView.getScrollY();
                }

                if ((getSupportFragmentManager().getBackStackEntryCount() == 0) && (scrollPosition2 < 10)) {
                    if (getBannerAd() != null) {
                        getBannerAd().resume();
                        refreshBannerAd(false);
                    }
                    if (this.verveActivityListener != null) {
                        this.verveActivityListener.onResume();
                    }
                }

                // Starts loading an interstitial on every resume so showInterstitialAd finds one
                // ready later; the InterstitialAdListener set in getInterstitialAd receives the
                // outcome. Targeting matches refreshBannerAd.
                if (getInterstitialAd() != null){
                    if ((settings.alFactor) && (getInterstitialAd() != null)) {
                        final PublisherAdRequest.Builder interstitialRequestBuilder = new PublisherAdRequest.Builder();

                        interstitialRequestBuilder.setGender(PublisherAdRequest.GENDER_FEMALE);

                        interstitialRequestBuilder.addKeyword("Dog");
                        interstitialRequestBuilder.addKeyword("Puppy");
                        interstitialRequestBuilder.addKeyword("Kitten");
                        interstitialRequestBuilder.addKeyword("Kitty");
                        interstitialRequestBuilder.addKeyword("Animal");
                        interstitialRequestBuilder.addKeyword("Weather");

                        interstitialRequestBuilder.addKeyword("pet insurance");
                        interstitialRequestBuilder.addKeyword("cat food");
                        interstitialRequestBuilder.addKeyword("dry cat food");
                        interstitialRequestBuilder.addKeyword("baby kittens");
                        interstitialRequestBuilder.addKeyword("cat games");
                        interstitialRequestBuilder.addKeyword("kitten videos");
                        interstitialRequestBuilder.addKeyword("cat games");
                        interstitialRequestBuilder.addKeyword("cat pictures");
                        interstitialRequestBuilder.addKeyword("cute youtube videos");

                        interstitialRequestBuilder.addKeyword("pets");
                        interstitialRequestBuilder.addKeyword("vets");
                        interstitialRequestBuilder.addKeyword("Pet");
                        interstitialRequestBuilder.addKeyword("Pet Food");
                        interstitialRequestBuilder.addKeyword("Dog Kennel");
                        interstitialRequestBuilder.addKeyword("Animal Shelter");
                        interstitialRequestBuilder.addKeyword("Dog Food");

                        GregorianCalendar cal = new GregorianCalendar(1983, 1, 1);
                        interstitialRequestBuilder.setBirthday(cal.getTime());

                        Location location = getLastKnownLocation();

                        if (null != location){
                            interstitialRequestBuilder.setLocation(location);
                        }

                        PublisherAdRequest interstitialRequest = interstitialRequestBuilder.build();

                        interstitialAd.loadAd(interstitialRequest);
                    } else {
                        WeatherRepository.getInstance(this).requestUpdate();
                    }
                }



            }
            else {
                // no ads
                WeatherRepository.getInstance(this).requestUpdate();
            }
            // tryWeatherFetch runs only once the current page fragment exists; with ads on the
            // page is also prepared and its scroll restore flag cleared.
            PageAdapter a = (PageAdapter)weatherPager.getAdapter();
            PageFragment pageFragment = (PageFragment)a.getRegisteredFragment(weatherPager.getCurrentItem());
            if(pageFragment != null){
                tryWeatherFetch();
                if (settings.alFactor){
                    pageFragment.prepare();
                    pageFragment.scrollRestore = false;
                }
            }
        }
        resumedFromOverlay = false;
        // pendingGpsCheck is consumed here: location on sets GPS to "YES" and requests a fix when
        // page 0 is showing; off sets "NO" and stops updates.
        if (pendingGpsCheck) {
            pendingGpsCheck = false;
            if (locationHelper.isLocationEnabled()) {
                settings.setGpsEnabled("YES");
                if (weatherPager.getCurrentItem() == 0 && locationHelper.requestLocation()) {

                }
            } else {
                settings.setGpsEnabled("NO");
                locationHelper.stopLocationUpdates();
            }
        } else {
            // Otherwise a stored "YES" is downgraded when location was switched off in system
            // settings while the app was away.
            if (settings.getGpsEnabled().equals("YES") && !locationHelper.isLocationEnabled()) {
                // location must have been disabled from the system settings
                settings.setGpsEnabled("NO");
            }
        }

        // Reports banner impressions not yet sent to Kochava as estimated revenue. The unreported
        // count fires when it exceeds 25 while the total is under 75, or when it exceeds 100. With
        // 60 total and 30 reported, 30 fire: 0.0016 × 30 = 0.048, sent as "0.05" (0.0008 outside
        // the US gives "0.02"), and the reported count becomes 60.
        if (settings.alFactor) {
            int currentCount = settings.getBannerAdCount() - settings.getKochavaBannerAdCount();
            Boolean fireEvent = false;
            if (currentCount > 25 && settings.getBannerAdCount() < 75) {
                fireEvent = true;
            } else if (currentCount > 100) {
                fireEvent = true;
            }

            if (fireEvent && shouldLogEvent("banner_ads_consumed")) {
                double adCost = 0.0016;
                Boolean nonUsLocale = !Locale.getDefault().getISO3Country().equals("USA") && !Locale.getDefault().getCountry().equals("US");
                if (nonUsLocale) {
                    adCost = 0.0008;
                }

                double kochavaRevenue = adCost * currentCount;
                // Locale.US keeps the decimal point a dot whatever the device language; if
                // building the JSON fails, the bare sum is sent instead.
                String sum = String.format(Locale.US, "%.2f", kochavaRevenue);
                try {
                    JSONObject json = new JSONObject();
                    json.put("sum", sum);
                    json.put("ads", currentCount);
                    String report = json.toString();
                    getKochavaTracker().event("banner_ads_consumed", report);
                } catch (Exception e) {
                    getKochavaTracker().event("banner_ads_consumed", sum);
                    com.crashlytics.android.Crashlytics.logException(e);
                }
                // The reported counter rises by what was just sent, so the same impressions are
                // not counted twice.
                settings.setKochavaBannerAdCount(settings.getKochavaBannerAdCount() + currentCount);
                saveToSharedPreferences();
            }
        }

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Pauses the banner and mediation listener, counts one more session and saves on a background
     * thread.
     */
    @Override
    public void onPause() {
        Log.d("MainActivity", "onPuase");
        isResumed = false;

        if (bannerAdView != null){
            bannerAdView.pause();
        }

        if (null != this.verveActivityListener) {
            this.verveActivityListener.onPause();
        }

        sessionCount++;
        startBackgroundTask();
        super.onPause();
    }

    /**
     * Saves weather data once if the repository is active and marks it inactive, settles the exit
     * state and sends an exit analytics event off the main thread. The final settings save is
     * synchronous, so it completes before onStop returns.
     */
    @Override
    public void onStop() {
        Log.d("MainActivity", "onStop()");

        if (WeatherRepository.getInstance(this).isActive()) {
            try {
                WeatherRepository.getInstance(this).saveWeatherData();
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
                showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_LONG, 26, this);
            }
            WeatherRepository.getInstance(this).setActive(false);
        }

        exitCount = 0;

        // A false flag means this stop came from an ad: the flag is reset and the interstitial
        // count kept. A regular exit resets the per-run interstitial count and the exit state in
        // settings.
        if (!exitedViaAd) {
            Log.d("MainActivity", "Ad Exit");
            exitedViaAd = true;
        } else {
            Log.d("MainActivity", "Regular Exit");
            interstitialShownCount = 0;
            settings.resetExitState();
        }



        // Sent on the AsyncTask executor so tracker creation and sending stay off the main thread.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The event value is the run count from settings.
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                            .setCategory("exit_session")
                            .setAction("number")
                            .setValue(settings.getRunCount());

                    getAnalyticsTracker().send(builder.build());
                } catch (Exception e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        });

        saveToSharedPreferences();
        super.onStop();
    }


    /**
     * Request code 2 is the viral loop screen; code 1 is shared by the share chooser and
     * MelroMexActivity, and both restore the watermark, nav and paging the same way.
     * ConfigManager's activity-result handler then gets first refusal, and super runs only when
     * there is no handler or it returns false.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 2) {
            // viral loop dismissed
            if (resultCode == Activity.RESULT_OK) {
                FlurryAgent.logEvent("ViralLoopACompleted_confirmed");
                // The completion is saved and reported on a new thread because
                // saveToSharedPreferences commits synchronously; the broadcast and Flurry event go
                // out whatever the result code.
                Runnable viralLoopTask = new Runnable(){
                    @Override
                    public void run() {
                        settings.setViralLoopCompleted(true);
                        saveToSharedPreferences();
                        if (shouldLogEvent("viral_loop_completed")) {
                            getKochavaTracker().event("viral_loop_completed", "0");
                        }
                    }
                };
                new Thread(viralLoopTask).start();
            }
            sendBroadcast(new Intent("viral_loop_completed"));
            FlurryAgent.logEvent("ViralLoopACompleted");
        }

        if (requestCode == 1) {
            watermarkContainer.setVisibility(View.GONE);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0){
                showNavButtons();
            }

            fullscreenOpen = false;
            enableNavButtons();

            // Every extra of the returned intent is written to the error log, key and value,
            // between start and end markers.
            if (data != null) {
                Bundle extras = data.getExtras();

                if (extras != null) {

                    Set<String> keys = extras.keySet();
                    Iterator<String> it = keys.iterator();
                    Log.e("MainActivity", "Dumping Intent start");
                    while (it.hasNext()) {
                        String key = it.next();
                        Log.e("MainActivity", "[" + key + "=" + extras.get(key) + "]");
                    }
                    Log.e("MainActivity", "Dumping Intent end");

                }
            }

            // Any RESULT_OK with code 1, including one from MelroMexActivity, is reported as
            // share_completed, off the main thread.
            if (resultCode == Activity.RESULT_OK) {
                Runnable shareTask = new Runnable() {
                    @Override
                    public void run() {
                        if (shouldLogEvent("share_completed")) {
                            getKochavaTracker().event("share_completed", "0");
                        }
                    }
                };
                new Thread(shareTask).start();
            }
        }

        if (null != ConfigManager.getInstance(this).getActivityResultHandler()) {
            if (null != ConfigManager.getInstance(this).getActivityResultHandler() && !ConfigManager.getInstance(this).getActivityResultHandler().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Destroys the banner, drops the interstitial, cancels the error toast and stops the
     * singletons, unbinding and stopping before ConfigManager's shutdown, then releases the
     * Settings instance.
     */
    @Override
    public void onDestroy() {
        Log.d("MainActivity", "onDestroy()");
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (errorToast != null) {
            errorToast.cancel();
        }

        ConfigManager.getInstance(this).unbind();
        WeatherRepository.getInstance(this).stop();
        ConfigManager.getInstance(this).shutdown();

        Settings.getInstance(this);
        Settings.releaseInstance();
        super.onDestroy();
        finish();
    }

    /**
     * Order matters here: the content view must be set before any findViewById, Settings and
     * ConfigManager must be ready before loadUserSettings, and navButtonsContainer must be found
     * before getBannerAd attaches the banner below it. Listeners that read weatherPager are
     * registered before the pager is found, and only use it when they fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        Make sure we have the permissions for location services for Android Marshmallow
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // On Android 6.0 and later, fine and coarse location are requested at runtime with
            // request code 100; onCreate does not wait for the answer.
            String[] reqPermission = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
            requestPermissions(reqPermission, 100);
        }

        // Lets the next onResume add 2000 ms to the scroll hint.
        justCreated = true;

        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());


        // StartupTask runs on its own thread, in parallel with the rest of onCreate.
        StartupTask st = new StartupTask(MainActivity.this);
        new Thread(st).start();

        // The static check keeps the chain from wrapping itself on recreation: the new handler
        // logs to Crashlytics and then passes the exception to whichever handler was installed
        // before it.
        if (defaultExceptionHandler == null) {
            defaultExceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    com.crashlytics.android.Crashlytics.logException(throwable);
                    if (previousExceptionHandler != null) {
                        previousExceptionHandler.uncaughtException(thread, throwable);
                    }
                }
            };
            previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        }

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_old_main);

        FlurryAgent.setLogEnabled(false);
        // Flurry is initialized here, before the rate dialog and button handlers that log events.
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        try {
            FlurryAgent.setVersionName(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (Exception e){
            com.crashlytics.android.Crashlytics.logException(e);
        }

        // Screen size and density are read once; getBannerAd and onResume use them.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeightPixels = metrics.heightPixels;
        screenWidthPixels = metrics.widthPixels;
        screenDensityDpi = metrics.densityDpi;
        screenDensity = metrics.density;

        final SharedPreferences prefs = getSharedPreferences("apprate_prefs", MODE_PRIVATE);

        // The rate prompt is set up while apprate_prefs has no dont_show_again flag; AppRate is
        // told to wait at least 6 days and 4 launches and to skip the prompt after a crash.
        if (!prefs.getBoolean("dont_show_again",false)) {

            //setup a custom view to use in the popup

            LinearLayout llcontent = new LinearLayout(this);
            llcontent.setOrientation(LinearLayout.VERTICAL);
            llcontent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            TextView title = new TextView(this);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            title.setGravity(Gravity.CENTER);

            title.setTextAppearance(getApplicationContext(), R.style.RatePopUpTitle);
            title.setText(getString(R.string.rate_title));

            llcontent.addView(title);


            FrameLayout imageLayout = new FrameLayout (this);
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            ImageView image = new ImageView(this);
            image.setPadding(0,0,0,0);
            image.setImageResource(R.drawable.image_review_popup);
            FrameLayout.LayoutParams imgparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            imgparams.setMargins(0, 0, 0, 0);
            image.setLayoutParams(imgparams);

            imageLayout.addView(image);

            TextView message = new TextView(this);

            FrameLayout.LayoutParams messageparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            messageparams.setMargins(0, 0, 0, 5);
            message.setLayoutParams(messageparams);
            message.setTextAppearance(getApplicationContext(), R.style.RatePopUpMessage);
            message.setGravity(Gravity.CENTER);

            messageparams.gravity = Gravity.BOTTOM;

            message.setText(getString(R.string.rate_message));

            imageLayout.addView(message);


            llcontent.addView(imageLayout);

            // The buttons get no listeners of their own; the AppRate click listener below sees
            // every press through which.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setCustomTitle(llcontent).setPositiveButton(getString(R.string.rate_yes), null).setNegativeButton(getString(R.string.rate_no), null).setNeutralButton(getString(R.string.rate_later), null);



            com.tjeannin.apprate.AppRate appRate = new com.tjeannin.apprate.AppRate(this);
            appRate.setCustomDialog(builder).setMinDaysUntilPrompt(6L).setMinLaunchesUntilPrompt(4L).setShowIfAppHasCrashed(false).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Only yes and no are logged; yes also sets rateSent, saved on the next write.
                    if (which == DialogInterface.BUTTON_POSITIVE){
                        Map<String, String> rateMetrics = new HashMap<>();
                        rateMetrics.put("Rate:Yes", "Clicked");
                        FlurryAgent.logEvent("Rate", rateMetrics);
                        rateSent = true;
                    }
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        Map<String, String> rateMetrics = new HashMap<>();
                        rateMetrics.put("Rate:No", "Clicked");
                        FlurryAgent.logEvent("Rate", rateMetrics);
                    }
                }
            }).init();

        }

        settings = Settings.getInstance(this);
        // Read directly from preferences, since loadUserSettings does not load this key.
        purchasesSynced = getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean("purchases_sycned",false);

        // The config must be fetched and init() called before loadUserSettings, whose theme
        // lookups hash the config's keys; on401 shows the general error with the received status
        // code.
        ConfigManager.getInstance(context).getConfig();
        ConfigManager.getInstance(this).listener = new com.midavia.weatherapps.ConfigListener() {
            @Override
            public void on401(int statusCode) {
                showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_SHORT, statusCode, MainActivity.this);
            }
        };
        ConfigManager.getInstance(context).init();

        boolean firstRun = loadUserSettings();

        // First run: settings are saved off the main thread, the device is tagged for update
        // pushes, and the fullscreen intro is added further down.
        if (firstRun) {
            launchedWithFullscreen = true;
            startBackgroundTask();
            try {
                final JSONObject json = new JSONObject();
                json.put("AppUpdates", true);
                OneSignal.sendTags(json);
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
                Log.d("MainActivity", e.getMessage());
            }
        }

        // Creating the tracker here installs the attribution handler early, while it is still
        // needed.
        getKochavaTracker();

        //check if to prompt the viral loop
        int currentSessionCount = settings.getRunCount();

        // Once the rate prompt is done with, the current run count is recorded as ratedAtCount the
        // first time; a stored 0 means not recorded yet.
        if (prefs.getBoolean("dont_show_again",false) && !settings.isViralLoopPrompted() && settings.getRatedAtCount() == 0L) {
            settings.setRatedAtCount(currentSessionCount);
            saveToSharedPreferences();
        }

        // The viral loop reminder appears more than 4 runs after that point: recorded at run 10,
        // it shows at run 15. Only the button choice is logged, and viralLoopPrompted is saved so
        // the reminder is not shown again.
        if (prefs.getBoolean("dont_show_again",false) && !settings.isViralLoopPrompted() && ((currentSessionCount - settings.getRatedAtCount()) > 4L) && !settings.viralLoopCompleted) {
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            alert.setTitle(getString(R.string.viral_loop_reminder_alert_title));
            alert.setMessage(getString(R.string.viral_loop_reminder_alert_body));
            alert.setPositiveButton(getString(R.string.viral_loop_reminder_alert_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FlurryAgent.logEvent("ViralLoopAReminded");
                                    }
                                }
            );
            alert.setNegativeButton(getString(R.string.viral_loop_reminder_alert_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FlurryAgent.logEvent("ViralLoopANotReminded");
                        }
                    });

            AlertDialog handle = alert.create();
            handle.show();
            settings.setViralLoopPrompted(true);
            saveToSharedPreferences();
        }

        // setup the location helper
        locationHelper = new LocationHelper(this);
        // A new fix is remembered and fetched for the current page; a missing fix shows the GPS
        // error when page 0 is visible.
        locationHelper.listener = new com.midavia.weatherapps.LocationHelperListener() {
            @Override
            public void locationAvailable(Location location) {
                lastLocation = location;
                PageAdapter a = (PageAdapter)weatherPager.getAdapter();
                PageFragment pageFragment = (PageFragment)a.getRegisteredFragment(weatherPager.getCurrentItem());
                if (pageFragment != null){
                    pageFragment.fetchWeather(location.getLatitude(), location.getLongitude(), false);
                }
            }

            @Override
            public void locationNotAvailable(){
                showGpsErrorIfNeeded();
            }

        };

        // On first use GPS is set to "YES" when location is already enabled; otherwise the
        // location settings are shown and the value stays "NOT_SET".
        if (settings.getGpsEnabled().equals("NOT_SET") && locationHelper != null) {
            if (locationHelper.isLocationEnabled()) {
                // activate gps
                settings.setGpsEnabled("YES");
            } else {
                // ask the user to enable location
                locationHelper.showLocationSettings();
            }
        }

        // The GPS state is attached to crash reports as a custom key.
        com.crashlytics.android.Crashlytics.setString("GPS ENABLED",settings.getGpsEnabled());


        // get the main nav buttons and connect the observers
        watermarkContainer = findViewById(R.id.watermark_container);
        navButtonsContainer = findViewById(R.id.nav_buttons_container);

        toggleNavButton = findViewById(R.id.button_toggle_nav);
        toggleNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavButtonsTemporarily();
            }
        });


        settingsButton = findViewById(R.id.button_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("info_button_pressed");
                showInfoFragment();
            }
        });

        myThemesButton = findViewById(R.id.button_mythemes);
        myThemesButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showThemesFragment();

            }
        });

        themeStoreButton = findViewById(R.id.button_theme_store);
        themeStoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("theme_store_button_pressed");
                showThemeStoreFragment();
            }
        });


        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        // Opens MelroMexActivity with request code 1 after hiding and locking the UI and saving
        // settings; onActivityResult restores the UI.
        melroMexButton = findViewById(R.id.button_edit_locations);
        melroMexButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideBannerAd();
                disableNavButtons();
                hideNavButtons();
                saveToSharedPreferences();
                Intent intent = new Intent(MainActivity.this, MelroMexActivity.class);
                startActivityForResult(intent, 1);
            }

        });

        // Languages other than English get the alternate button images.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            settingsButton.setImageResource(R.drawable.button_settings_int);
            themeStoreButton.setImageResource(R.drawable.button_store_int);
            myThemesButton.setImageResource(R.drawable.button_my_themes_int);
            shareButton.setImageResource(R.drawable.button_share_int);
            melroMexButton.setImageResource(R.drawable.button_locations_int);
        }

        // A started update re-checks the banner; a finished one reloads the data, picks a
        // background for that page and re-checks the banner; a failure shows the general error
        // with the given code.
        WeatherRepository.getInstance(this).listener = new com.midavia.weatherapps.WeatherStoreListener() {
            @Override
            public void updateStarted(int page) {
                showBannerIfReady();
            }
            @Override
            public void updateCompleted(int page) {
                reloadWeatherData(false);
                loadBackgroundImage(false, page, "MainActivity WeatherRepoListener");
                showBannerIfReady();

            }

            @Override
            public void updateFailed(final int code, int page, String message){
                showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_SHORT, code, MainActivity.this);
            }
        };

        WeatherRepository.getInstance(this).start();

        // do the ad precaching if enabled
        if (settings.alFactor) {
            // With ads on, the banner is built and attached but hidden, and bannerRequested
            // cleared so the first onResume requests it; the interstitial is created for onResume
            // to load. With ads off, a weather update is requested right away.
            getBannerAd();
            hideBannerAd();
            bannerRequested = false;
            getInterstitialAd();
        } else {
            WeatherRepository.getInstance(this).requestUpdate();
        }

        weatherData = WeatherRepository.getInstance(this).getWeatherData();

        FragmentManager fm = getSupportFragmentManager();

        // The fragment manager may already hold a background fragment from saved state, so a new
        // one is added only when none exists.
        if (fm.findFragmentById(R.id.backgroundImageViewContainer) == null) {
            BackgroundFragment backgroundFragment = new BackgroundFragment();
            fm.beginTransaction().add(R.id.backgroundImageViewContainer, backgroundFragment).commit();
        }

        PageAdapter pageAdapter = new PageAdapter(this, fm);


        weatherPager = findViewById(R.id.weather_view_pager);
        // Up to 7 pages on each side of the current one stay created.
        weatherPager.setOffscreenPageLimit(7);
        weatherPager.setAdapter(pageAdapter);

        weatherPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Location updates serve only page 0, so leaving it stops them; tryWeatherFetch
                // runs before previousPage is updated, which lets it scroll the page just left
                // back to the top.
                if (position != 0) {
                    // turn off location
                    locationHelper.stopLocationUpdates();
                }

                tryWeatherFetch();

                previousPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Clears fullscreenOpen once the back stack empties, so the banner and nav logic resume.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    fullscreenOpen = false;
                }
            }
        });

        // First run: the fullscreen intro goes on the back stack with the banner and nav hidden
        // and paging locked.
        if (launchedWithFullscreen && getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer) == null) {
            hideNavButtons();
            hideBannerAd();
            disableNavButtons();
            fullscreenOpen = true;
            FullscreenFragment f = new FullscreenFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.fullscreenFragmentViewContainer, f, "MainActivity");
            t.addToBackStack(null);
            t.commit();
        }

        // The OneSignal callbacks only log that ids and tags have arrived.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                Log.d("MainActivity", "OneSignal ids available");
            }
        });

        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                Log.d("MainActivity", "OneSignal tags available");
            }
        });
    }

    /**
     * Shows an error through one reusable toast. The first call builds the layout with views
     * tagged TITLE and TEXT; later calls find them by tag and replace their text. A title of -99
     * shows the add-city title; with httpCode 0 the title is plain, otherwise only the general
     * error title is formatted with the code, e.g. 61 from loadBackgroundImage. The toast shows
     * only while the activity is resumed, so errors raised at other times are dropped.
     */
    public final void showErrorMessage(final int errorTitle, final int errorText, final int duration, final int httpCode, Context c) {

        if (errorToast == null) {

            LinearLayout layout = new LinearLayout(c);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.error_bg);

            TextView title = new TextView(c);
            title.setTag("TITLE");
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(21);
            layout.addView(title);

            if (errorTitle != -99) {
                if (httpCode == 0) {
                    // HTTP code was not supplied
                    title.setText(c.getString(errorTitle));
                } else {
                    if (errorTitle == R.string.error_general_title) {
                        title.setText(String.format(c.getString(errorTitle, httpCode)));
                    } else {
                        title.setText(c.getString(errorTitle));
                    }
                }
            } else {
                title.setText(c.getString(R.string.error_weather_fetch_add_city_title));
            }

            LinearLayout wrapper = new LinearLayout(c);
            wrapper.setOrientation(LinearLayout.HORIZONTAL);
            wrapper.setGravity(Gravity.CENTER_VERTICAL);

            ImageView close = new ImageView(c);
            close.setImageResource(R.drawable.icon_network_error_2);
            close.setPadding(10, 0, 10, 0);
            wrapper.addView(close);

            TextView text = new TextView(c);
            text.setTag("TEXT");
            text.setText(c.getString(errorText));
            text.setTextSize(12);
            text.setTextColor(Color.WHITE);
            text.setPadding(6, 6, 6, 10);

            wrapper.addView(text);

            layout.addView(wrapper);

            errorToast = new Toast(c);
            errorToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

            errorToast.setView(layout);
        } else {
            // Toast already exists
            View view = errorToast.getView();
            TextView toastTitle = view.findViewWithTag("TITLE");

            if (errorTitle != -99) {
                if (httpCode == 0) {
                    // Error code not supplied
                    toastTitle.setText(c.getString(errorTitle));
                } else {
                    if (errorTitle == R.string.error_general_title) {
                        toastTitle.setText(String.format(c.getString(errorTitle, httpCode)));
                    } else {
                        toastTitle.setText(c.getString(errorTitle));
                    }
                }
            } else {
                toastTitle.setText(c.getString(R.string.error_weather_fetch_add_city_title));
            }

            TextView toastText = view.findViewWithTag("TEXT");
            toastText.setTag("TEXT");
            toastText.setText(c.getString(errorText));
        }

        // Duration is set on every call because the toast is reused.
        errorToast.setDuration(duration);

        if (this.isResumed) {
            errorToast.show();
        }
    }

    /**
     * The GPS error concerns only page 0, and is held back while a fullscreen fragment covers the
     * pages.
     */
    public final void showGpsErrorIfNeeded() {
        if (MainActivity.this.weatherPager.getCurrentItem() == 0) {
            if (getSupportFragmentManager().findFragmentById(R.id.fullscreenFragmentViewContainer) == null) {
                showErrorMessage(R.string.error_weather_fetch_gps_title, R.string.error_weather_fetch_gps, Toast.LENGTH_LONG, 0, this);
            }
        }

    }

    /**
     * Stops location updates and cancels any fetch the current page has waiting on a fix.
     */
    public final void stopLocationTracking() {
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }
        PageFragment pageFragment = (PageFragment)((PageAdapter) weatherPager.getAdapter()).getRegisteredFragment(weatherPager.getCurrentItem());
        if (pageFragment != null) {
            pageFragment.cancelLocationFetch();
        }
    }

    /**
     * Prefers the helper's last live fix; otherwise builds a "MEMORY" location from saved
     * coordinates, but only when GPS is "YES" and both coordinates differ from the defaults
     * loadUserSettings uses. Returns null when neither applies, and the ad requests then go out
     * without a location.
     */
    public final Location getLastKnownLocation() {

        Location myLocation = null;
        Boolean validLocation = false;

        if (locationHelper != null && locationHelper.lastLocation != null) {
            myLocation = locationHelper.lastLocation;
            validLocation = true;
        }
        if (!validLocation) {
            if (settings.getGpsEnabled().equals("YES") && settings.getLastLat() != -53.54030739 && settings.getLastLng() != -7.734375){
                myLocation = new Location("MEMORY");
                myLocation.setLatitude(settings.getLastLat());
                myLocation.setLongitude(settings.getLastLng());
                myLocation.setAccuracy(3333f);
                myLocation.setBearing(333f);
            }
        }
        return myLocation;
    }

    /**
     * A page change first scrolls the page just left back to the top. On page 0 with GPS on, a
     * location request starts and, if accepted, the page fetches for the current position; other
     * pages fetch only after settings.refreshIntervalMs has passed, and otherwise just re-pick the
     * background. A missing fragment shows error code 10, other failures code 62.
     */
    public final void tryWeatherFetch() {
        try {
            PageAdapter a = (PageAdapter)weatherPager.getAdapter();
            // page may be null if view is destroyed
            PageFragment pageFragment = (PageFragment)a.getRegisteredFragment(weatherPager.getCurrentItem());
            if (previousPage != weatherPager.getCurrentItem()) {
                PageFragment previousFragment = (PageFragment)a.getRegisteredFragment(previousPage);
                if (previousFragment != null && previousFragment.scrollView != null) {
                    // scroll the content to the top
                    previousFragment.scrollView.scrollTo(0, previousFragment.scrollView.getTop());
                }

            }

            if (weatherPager.getCurrentItem() == 0 && settings.getGpsEnabled().equals("YES")) {

                if (locationHelper.requestLocation()) {
                    if (pageFragment != null) {
                        pageFragment.fetchCurrentLocationWeather();
                    }

                }
            } else {
                if (weatherData.get(weatherPager.getCurrentItem()).refreshTimeElapsed(settings.refreshIntervalMs)) {
                    if (pageFragment != null) {
                        pageFragment.fetchWeather(0.0, 0.0, false);
                    } else {
                        showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_SHORT, 10, this);
                    }
                } else {
                    // no refresh needed yet, just refresh the background image
                    loadBackgroundImage(false, weatherPager.getCurrentItem(), "MainActivity - tryWeatherFetch - no fetch");
                }
            }
        } catch (Exception e) {
            showErrorMessage(R.string.error_general_title, R.string.error_general, Toast.LENGTH_SHORT, 62, this);
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }
}
