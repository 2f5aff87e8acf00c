/*
 * Wraps two SharedPreferences files behind static getters and setters. Most values live in the
 * file named by AppKeys.PREFS_NAME, while the GPS choice, session count, data agreement dates,
 * unit system and fallback coordinate strings live in "user_settings". Each file is opened once
 * and cached in a static field, so all calls share one instance. Getters return a default when a
 * key is absent, and setters write through apply(), which updates memory at once and persists in
 * the background. Theme names, the background style and the entitlement set go through
 * AppConstants.lookupAliases on read, never on write.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.midavia.weatherapps.AppConstants;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class UserSettings {
    /**
     * Opened from the first Context passed to getAppPrefs; Contexts passed to later calls are not
     * used for opening.
     */
    private static SharedPreferences appPrefs;
    /**
     * Same lazy caching as appPrefs, for the "user_settings" file.
     */
    private static SharedPreferences userPrefs;
    private static SharedPreferences getUserPrefs(Context ctx) {
        if (userPrefs== null) {
            userPrefs=ctx.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        }
        return userPrefs;
    }
    public static void setSavedCity(Context ctx, String s) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
                edit.putString(AppKeys.KEY_SAVED_CITY,s);
                edit.apply();
    }
    public static String getSavedTheme(Context ctx) {
        return getAppPrefs(ctx).getString(AppKeys.KEY_SAVED_THEME, "");
    }
    public static void setSavedIndex(Context ctx, int i) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
                edit.putInt(AppKeys.KEY_SAVED_INDEX,i);
                edit.apply();
    }
    public static String getSavedCity(Context ctx) {
        return getAppPrefs(ctx).getString(AppKeys.KEY_SAVED_CITY, "");
    }
    public static void setSavedPlace(Context ctx, String s) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putString(AppKeys.KEY_SAVED_PLACE,s);
        edit.apply();
    }

    /**
     * Returns -1 until setSavedIndex has stored a value.
     */
    public static int getSavedIndex(Context ctx) {
        return getAppPrefs(ctx).getInt(AppKeys.KEY_SAVED_INDEX, -1);
    }
    /**
     * b is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setDisplayFlag(Context ctx,Boolean b) {
        getAppPrefs(ctx).edit().putBoolean(AppKeys.KEY_DISPLAY_FLAG,b).apply();
    }
    public static String getSavedPlace(Context ctx) {
        return getAppPrefs(ctx).getString(AppKeys.KEY_SAVED_PLACE, "");
    }
    public static void setSavedTime(Context ctx,long savedTime) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putLong(AppKeys.KEY_SAVED_TIME,savedTime);
        edit.apply();
    }
    public static String getPushToken(Context ctx) {
        return getAppPrefs(ctx).getString("push_token", "");
    }
    public static void setGpsEnabled(Context ctx,String s) {
        SharedPreferences.Editor edit = getUserPrefs(ctx).edit();
        edit.putString("gps_enabled",s);
        edit.apply();
    }
    public  static Set getShuffleThemeNames(Context ctx) {
        // The stored set is only read, never changed; results go into a fresh HashSet that callers
        // may modify.
        Set<String> source = getAppPrefs(ctx).getStringSet(AppKeys.KEY_STYLE_SET, new HashSet<>());
        Set<String> res = new HashSet<>();
        for(String s: source) {
            // Mapping can merge entries: if "a" is an alias of "b", a stored {"a", "b"} comes back
            // as {"b"}.
            if (AppConstants.lookupAliases.containsKey(s)) {
                s=(String) AppConstants.lookupAliases.get(s);
            }
            res.add(s);
        }
        return res;
    }
    public static void setWkRefreshMode(Context ctx,boolean b) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putBoolean("wk_refresh_mode",b);
        edit.apply();
    }
    public static int getSessionCount(Context ctx) {
        return getUserPrefs(ctx).getInt("session_count",0);
    }
    /**
     * Always writes to the app file; EntitlementSync stores the secondary entitlement flag through
     * here, and getFlagF reads it back.
     */
    public static void setBooleanByKey(Context ctx,String key, boolean value) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putBoolean(key,value);
        edit.apply();
    }
    /**
     * Public so callers can use keys this class has no accessor for; it returns the same cached
     * instance as every accessor here.
     */
    public static  SharedPreferences getAppPrefs(Context ctx) {
        if (appPrefs==null) {
            appPrefs  = ctx.getSharedPreferences(AppKeys.PREFS_NAME, Context.MODE_PRIVATE);
        }
        return appPrefs;
    }
    public static String getStringByKey(Context ctx,String key,String defaultValue) {
      return getAppPrefs(ctx).getString(key,defaultValue);
    }
    /**
     * Applies the same alias mapping as getShuffleThemeNames to the entitlement identifiers that
     * setStringSetC stores.
     */
    public static Set getMappedSetC(Context ctx) {
        Set<String> source = getAppPrefs(ctx).getStringSet(AppKeys.KEY_ACTIVE_ENTITLEMENTS,new HashSet<>());
        Set<String> res = new HashSet<>();
        for(String s: source) {
            if (AppConstants.lookupAliases.containsKey(s)) {
                s=(String) AppConstants.lookupAliases.get(s);
            }
            res.add(s);
        }

        return res;
    }
    /**
     * Returns "NOT_SET" until setGpsEnabled has written a value.
     */
    public static String getGpsEnabled(Context ctx) {
        return getUserPrefs(ctx).getString("gps_enabled", "NOT_SET");
    }
    public static WeatherAPIHelper.Provider getSelectedWeatherApi(Context ctx) {
        // The provider is stored as its enum constant name by setWeatherApi.
        String name = getAppPrefs(ctx).getString("selected_weather_api", WeatherAPIHelper.Provider.FORECA.name());
        try {
            return WeatherAPIHelper.Provider.valueOf(name);
        } catch (IllegalArgumentException x) {
            return WeatherAPIHelper.Provider.FORECA;
        }
    }
    public static void addLogSentCount(Context ctx,Integer size) {
        // Read, add, write: with 10 stored and size 5 it stores 15. A null size throws
        // NullPointerException when unboxed.
        int currentCount=getAppPrefs(ctx).getInt("log-sent-count",0)+size;
        getAppPrefs(ctx).edit().putInt("log-sent-count",currentCount).apply();
    }
    public static void addSessionCount(Context ctx,int sessionCount) {
        // Adds a delta rather than setting a value: with 3 stored, addSessionCount(ctx, 1) stores
        // 4 in the "user_settings" file.
        sessionCount=getSessionCount(ctx) +sessionCount;
        getUserPrefs(ctx).edit().putInt("session_count",sessionCount).apply();
    }
    public static boolean getMinRefreshMode(Context ctx) {
        return getAppPrefs(ctx).getBoolean("min_refresh_mode",false);
    }
    public static boolean getFlagK(Context ctx) {
        return getAppPrefs(ctx).getBoolean(AppKeys.KEY_ENABLED_FLAG,false);
    }
    public static boolean getOptionFlag(Context ctx) {
        return getAppPrefs(ctx).getBoolean(AppKeys.KEY_OPTION_FLAG, false);
    }

    public static boolean hasDataAgreement(Context ctx) {
        // True only when an agreement date is stored and no opt-out date is, so opting out after
        // agreeing returns false.
        return !getUserPrefs(ctx).getString("data_agreement_date", "").isEmpty() && getUserPrefs(ctx).getString("data_opt_out_date", "").isEmpty();
    }
    public static boolean getFlagD0(Context ctx) {

        // The only flag here whose default is true, so it reads as on until explicitly set false.
        return getAppPrefs(ctx).getBoolean(AppKeys.KEY_DEFAULT_ON_FLAG, true);
    }

    public static Boolean getMetricSystem(Context context) {
        // When the user never chose, the default comes from the device locale through
        // defaultMetricLocale.
        return getUserPrefs(context).getBoolean("metric_system", defaultMetricLocale());
    }
    public static boolean getFlagE(Context context) {
        // Written by EntitlementSync from the premium entitlement; the aliases near the end of
        // this class all read this key.
        return getAppPrefs(context).getBoolean(AppKeys.KEY_PREMIUM_ACTIVE, false);
    }
    public static boolean getFlagF(Context context) {
        return getAppPrefs(context).getBoolean(AppKeys.KEY_SECONDARY_ACTIVE, false);
    }
    public static boolean getFlagB(Context context) {
        return  getAppPrefs(context).getBoolean(AppKeys.KEY_DISPLAY_FLAG,false);
    }
    private static Boolean defaultMetricLocale() {
        // False when the default locale's country is the US, matched by either its three-letter or
        // two-letter code; any other country, including an empty one, gives true. getISO3Country
        // throws MissingResourceException for a country without a three-letter code.
        return !Locale.getDefault().getISO3Country().equals("USA") && !Locale.getDefault().getCountry().equals("US");
    }
    public static boolean getWkRefreshMode(Context ctx) {
        return getAppPrefs(ctx).getBoolean("wk_refresh_mode",false);
    }
    public static void addWallpaperOverrideConsumed(Context ctx,String theme) {
        SharedPreferences appPrefs = getAppPrefs(ctx);
        // copy, since the set returned by SharedPreferences must not be modified
        Set<String> s = new HashSet<String>(getWallpaperOverridesConsumed(ctx));
        // A theme already in the set leaves it unchanged.
        s.add(theme);
        SharedPreferences.Editor prefs = appPrefs.edit();
        prefs.putStringSet("wallpaper_overrides_consumed",s);
        prefs.apply();
    }
    public static void incrementCounter(Context context, String key) {
        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor e = prefs.edit();
        // A missing key counts as 0, so the first call stores 1.
        long currentValue = prefs.getLong(key, 0L);
        e.putLong(key,currentValue+1L);
        e.apply();
    }
    public static void setSecondOfferConsumed(Context context) {
        SharedPreferences.Editor e = getAppPrefs(context).edit();
        e.putBoolean("consumed_second_offer", true);
        e.apply();
    }
    public static void setLongIfAbsent(Context context,String key,  long dateInstallApp) {
        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        long currentValue = prefs.getLong(key, 0L);
        // A stored 0 counts as absent and is overwritten; any nonzero value is left alone. For
        // example, with 0 stored, passing 5000 stores 5000, and a later call with 9000 keeps 5000.
        if (currentValue==0) {
            edit.putLong(key, dateInstallApp);
            edit.apply();
        }
    }
    public static void setThirdOfferConsumed(Context context) {
        SharedPreferences.Editor e = getAppPrefs(context).edit();
        e.putBoolean("consumed_third_offer", true);
        e.apply();
    }
    public static void setStringValue(Context context,String key,String value) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(key,value);
        edit.apply();
    }
    public static boolean getBooleanByKey(Context context, String key) {
        return getAppPrefs(context).getBoolean(key, false);
    }
    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return getAppPrefs(context).getBoolean(key, defaultValue);
    }
    public static void setFloatValue(Context ctx, float v, String k) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putFloat(k, v);
        edit.apply();
    }
    public static Set getWallpaperOverridesConsumed(Context context) {
        return getAppPrefs(context).getStringSet("wallpaper_overrides_consumed", new HashSet<>());
    }
    public static void setCoordinatesD(Context ctx, double latitudeProvider, double longitudeProvider) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        // Narrowing to float keeps about seven significant digits, so 12.3456789 is stored as
        // about 12.345679.
        edit.putFloat(AppKeys.KEY_PROVIDER_LAT,(float) latitudeProvider);
        edit.putFloat(AppKeys.KEY_PROVIDER_LNG,(float) longitudeProvider);
        edit.apply();
    }
    public static Date getLastFetchDate(Context ctx) {
        long time = getAppPrefs(ctx).getLong(AppKeys.KEY_LAST_FETCH_TIME, 0L);
        // With nothing stored this is new Date(0), the epoch start, which sorts before any real
        // fetch.
        return new Date(time);
    }
    public static void setCoordinatesF(Context ctx, float latitude, float longitude) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        // getCoordW reads the latitude stored here and getCoordX the longitude.
        edit.putFloat(AppKeys.KEY_COORD_LAT,latitude);
        edit.putFloat(AppKeys.KEY_COORD_LNG, longitude);
        edit.apply();
    }
    public static long getLastFetchTime(Context app) {
        return getAppPrefs(app).getLong(AppKeys.KEY_LAST_FETCH_TIME, 0L);
    }
    public static void setShuffleThemeNames(Context ctx, Set set) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        // Stored as given; the alias mapping is applied only when getShuffleThemeNames reads it
        // back.
        edit.putStringSet(AppKeys.KEY_STYLE_SET,set);
        edit.apply();
    }



    public static String getBackgroundStyle(Context context) {
        // Defaults to "bub-original" and returns the alias-mapped name, which EntitlementSync
        // tests for "-shuffle".
        String res =  getAppPrefs(context).getString(AppKeys.KEY_BACKGROUND_STYLE,"bub-original");
        if (AppConstants.lookupAliases.containsKey(res)) {
            res=(String) AppConstants.lookupAliases.get(res);
        }
        return res;
    }
    public static void setStringSetC(Context ctx, Set set) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        // Overwrites the previous set entirely; EntitlementSync passes an empty set when no extra
        // entitlement is active.
        edit.putStringSet(AppKeys.KEY_ACTIVE_ENTITLEMENTS,set);
        edit.apply();
    }
    public static String getDataAgreementDate(Context app) {
        return getUserPrefs(app).getString("data_agreement_date", "");
    }
    public static void setWeatherApi(Context app, WeatherAPIHelper.Provider providerName) {
        SharedPreferences.Editor edit = getAppPrefs(app).edit();
        // Stores name() so getSelectedWeatherApi can restore it with valueOf; a null provider
        // throws NullPointerException here.
        edit.putString("selected_weather_api", providerName.name());
        edit.apply();
    }

    public static String getDataOptOutDate(Context app) {
        return getUserPrefs(app).getString("data_opt_out_date", "");
    }

    public static void setMinRefreshMode(Context ctx,boolean isMin) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putBoolean("min_refresh_mode",isMin);
        edit.apply();
    }
    public static float getFloatValue(Context context, String key) {
        return getAppPrefs(context).getFloat(key, 0f);
    }
    public static void setLastFetchTime(Context context, long time) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putLong(AppKeys.KEY_LAST_FETCH_TIME, time);
        edit.apply();
    }

    public static String getStringT(Context ctx) {
        return getAppPrefs(ctx).getString(AppKeys.KEY_STORED_TEXT, "");
    }
    public static void setBackgroundStyle(Context context,String style) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(AppKeys.KEY_BACKGROUND_STYLE, style);
        edit.apply();
    }
    public static  String getStringV(Context ctx) {
        return getAppPrefs(ctx).getString(AppKeys.KEY_STORED_VALUE, "");
    }
    public static void setBooleanL(Context context, boolean l) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(AppKeys.KEY_MARKER_FLAG, l);
        edit.apply();
    }
    public static String getStringP(Context context) {
        return getAppPrefs(context).getString(AppKeys.KEY_STORED_STRING, "");
    }
    public static void setStringP(Context context, String p) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(AppKeys.KEY_STORED_STRING, p);
        edit.apply();
    }
    public static int getIntM(Context ctx) {
        // Returns -1 until setIntM has stored a code.
        return getAppPrefs(ctx).getInt(AppKeys.KEY_STORED_CODE,-1);
    }
    public static void setIntM(Context ctx, int code) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putInt(AppKeys.KEY_STORED_CODE,code);
        edit.apply();
    }
    public static String getStringJ(Context context) {
        // Returns "na" until setStringJ has stored a value.
        return getAppPrefs(context).getString(AppKeys.KEY_STATUS, "na");
    }
    public static void setLongO(Context context, long l) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putLong(AppKeys.KEY_STORED_LONG, l);
        edit.apply();
    }
    public static boolean getFlagV(Context ctx) {
        return getAppPrefs(ctx).getBoolean(AppKeys.KEY_TOGGLE_FLAG,false);
    }
    public static void setStringJ(Context context, String j) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(AppKeys.KEY_STATUS, j);
        edit.apply();
    }
    public static boolean getFlagH(Context context) {
        return getAppPrefs(context).getBoolean(AppKeys.KEY_SWITCH_FLAG, false);
    }
    public static void setFlagV(Context ctx, boolean b) {
        SharedPreferences.Editor edit = getAppPrefs(ctx).edit();
        edit.putBoolean(AppKeys.KEY_TOGGLE_FLAG, b);
        edit.apply();
    }
    public static long getLastAppOpenAdTime(Context context) {
        return getAppPrefs(context).getLong("last_app_open_ad_time", 0);
    }
    public static void setFlagE(Context context, boolean b) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(AppKeys.KEY_PREMIUM_ACTIVE, b);
        edit.apply();
    }
    public static Float getLastLat(Context app) {
        // Prefers the float written by setLastLat. Otherwise it parses the "last_lat" string from
        // "user_settings", or a fixed literal when that is absent too. The fallback is parsed on
        // every call, even when the float exists, so a non-numeric "last_lat" throws
        // NumberFormatException.
        return getAppPrefs(app).getFloat(
                "last_weather_fetch_lat", Float.parseFloat(getUserPrefs(app).getString("last_lat", "-53.54030739")));
    }
    public static void setFlagS(Context context, boolean b) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(AppKeys.KEY_STATE_FLAG, b);
        edit.apply();
    }

    public static Float getLastLng(Context app) {
        // Same lookup order and parsing as getLastLat, using the longitude keys.
        return getAppPrefs(app).getFloat(
                "last_weather_fetch_lng", Float.parseFloat(getUserPrefs(app).getString("last_lng", "-7.734375")));
    }


    public static void setFlagH(Context context, boolean b) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(AppKeys.KEY_SWITCH_FLAG, b);
        edit.apply();
    }
    public static Integer getLogSentCount(Context ctx) {
        return getAppPrefs(ctx).getInt("log-sent-count",0);
    }
    public static void setLastAppOpenAdTime(Context context, long time) {
        getAppPrefs(context).edit().putLong("last_app_open_ad_time", time).apply();
    }
    public static long getLongByKey(Context ctx, String key) {
        return getAppPrefs(ctx).getLong(key,0);
    }
    public static void setLastLat(Context app,Float lat) {
        SharedPreferences.Editor edit = getAppPrefs(app).edit();
        // Writes only the float in the app file; the "last_lat" string in "user_settings" is left
        // as it was. A null lat throws NullPointerException when unboxed.
        edit.putFloat("last_weather_fetch_lat", lat);
        edit.apply();
    }
    public static float getCoordX(Context context) {
        // Reads the longitude written by setCoordinatesF and returns 0 when it is unset.
        return getAppPrefs(context).getFloat(AppKeys.KEY_COORD_LNG, 0);
    }

    public static void setLastLng(Context app, Float lng) {
        SharedPreferences.Editor edit = getAppPrefs(app).edit();
        edit.putFloat("last_weather_fetch_lng", lng);
        edit.apply();
    }

    public static float getCoordW(Context context) {
        // Reads the latitude written by setCoordinatesF and returns 0 when it is unset.
        return getAppPrefs(context).getFloat(AppKeys.KEY_COORD_LAT, 0);
    }
    public static void setHelpPageContent(Context context, String content) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        // The content is stored under AppKeys.KEY_STORED_NAME.
        edit.putString(AppKeys.KEY_STORED_NAME, content);
        edit.apply();
    }

    // The names below are the ones other screens use for values stored above: the premium flag
    // (getFlagE), the secondary ad-free flag (getFlagF), the entitlement set (getMappedSetC) and
    // the unit system (getMetricSystem). Each reads and writes the same key as its original.
    public static boolean hasSubscription(Context ctx) {
        return getFlagE(ctx);
    }
    public static boolean isPremium(Context ctx) {
        return getFlagE(ctx);
    }
    public static boolean isPaidUser(Context ctx) {
        return getFlagE(ctx);
    }
    public static boolean isSubscribed(Context ctx) {
        return getFlagE(ctx);
    }
    public static boolean hasPurchased(Context ctx) {
        return getFlagE(ctx);
    }
    public static void setPurchased(Context ctx, boolean b) {
        // Writes the same key that syncEntitlements overwrites, so the value lasts only until the
        // next sync.
        setFlagE(ctx, b);
    }
    /**
     * The shuffle themes come with premium; losing premium resets a shuffle style (EntitlementSync).
     */
    public static boolean isShuffleUnlocked(Context ctx) {
        return getFlagE(ctx);
    }
    public static boolean hasRemovedAds(Context ctx) {
        return getFlagF(ctx);
    }
    public static boolean isAdFree(Context ctx) {
        return getFlagF(ctx);
    }
    public static Set getPurchases(Context ctx) {
        // Returns the alias-mapped copy from getMappedSetC, not the stored set.
        return getMappedSetC(ctx);
    }
    public static boolean isMetric(Context ctx) {
        return getMetricSystem(ctx);
    }
    public static boolean isThemeApplyPending(Context ctx) {
        // Returns false until setThemeApplyPending(ctx, true) has been called.
        return getAppPrefs(ctx).getBoolean("theme_apply_pending", false);
    }
    public static void setThemeApplyPending(Context ctx, boolean b) {
        getAppPrefs(ctx).edit().putBoolean("theme_apply_pending", b).apply();
    }
    public static void setWidgetConflict(Context ctx, boolean b) {
        getAppPrefs(ctx).edit().putBoolean("widget_conflict", b).apply();
    }
    public static boolean getSkipWidgetReset(Context ctx) {
        return getAppPrefs(ctx).getBoolean("skip_widget_reset", false);
    }
    public static void setSkipWidgetReset(Context ctx, boolean b) {
        getAppPrefs(ctx).edit().putBoolean("skip_widget_reset", b).apply();
    }
    public static boolean isKeepConfigOnDelete(Context ctx) {
        return getAppPrefs(ctx).getBoolean("keep_config_on_delete", false);
    }
    public static void setKeepConfigOnDelete(Context ctx, boolean b) {
        getAppPrefs(ctx).edit().putBoolean("keep_config_on_delete", b).apply();
    }
    /**
     * The free widget's city is its config: the city screen sets it, the configure screen and a
     * widget deletion clear it, all under the one key.
     */
    public static void setFreeWidgetConfig(Context ctx, String s) {
        getAppPrefs(ctx).edit().putString("free_widget_config", s).apply();
    }
    public static String getFreeWidgetConfig(Context ctx) {
        return getAppPrefs(ctx).getString("free_widget_config", "");
    }
    public static void setFreeWidgetCity(Context ctx, String s) {
        // Writes the one shared free-widget config key, like every other setter for it.
        setFreeWidgetConfig(ctx, s);
    }
    public static void setFreeWidgetSetting(Context ctx, String s) {
        setFreeWidgetConfig(ctx, s);
    }
    /**
     * Returns -1 when no free widget is placed.
     */
    public static int getFreeWidgetId(Context ctx) {
        return getAppPrefs(ctx).getInt("free_widget_id", -1);
    }
    public static void setFreeWidgetId(Context ctx, int id) {
        getAppPrefs(ctx).edit().putInt("free_widget_id", id).apply();
    }
    public static void setFreeWidgetCoordinates(Context ctx, double lat, double lng) {
        // Narrowed to float like setCoordinatesD, but under separate free-widget keys.
        getAppPrefs(ctx).edit().putFloat("free_widget_lat", (float) lat).putFloat("free_widget_lng", (float) lng).apply();
    }
    public static void setFreeWidgetLastUpdate(Context ctx, long time) {
        getAppPrefs(ctx).edit().putLong("free_widget_last_update", time).apply();
    }
    public static void setFreeWidgetTime(Context ctx, long time) {
        // Writes the same key as setFreeWidgetLastUpdate.
        setFreeWidgetLastUpdate(ctx, time);
    }
    public static void setFreeWidgetEnabled(Context ctx, boolean b) {
        getAppPrefs(ctx).edit().putBoolean("free_widget_enabled", b).apply();
    }
}
