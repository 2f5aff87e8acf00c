/*
 * A process-wide singleton of the main screen's settings, made on the application context. Most
 * values are plain fields with getters and setters that live only in memory, so persisting them is
 * up to the caller. releaseInstance drops the singleton, after which getInstance builds a new one
 * with every in-memory field back at its default.
 */
package com.midavia.weatherapps;

import android.content.Context;

import app.core.UserSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The old main screen's settings, held in memory for one run of the screen: MainActivity loads them from and saves
 * them to the "user_settings" preferences, the file UserSettings reads. The units and the location answer, which the
 * app's other screens change too, are read and written through UserSettings' keys at once.
 */
public class Settings {
    /**
     * One instance per process until releaseInstance is called; the context passed to getInstance
     * is used only the first time.
     */
    private static Settings instance;
    private final Context context;

    /** Ads shown (its name hides what it is); saved hashed by MainActivity. */
    public Boolean alFactor = true;
    public boolean viralLoopCompleted;
    public boolean kochavaAttributionSent;
    public boolean enteredStore;
    public boolean enteredThemes;
    /** Owned themes: store item id to theme name. */
    public Map<String, String> themeItems = new HashMap<>();
    /** How old a city's weather may be before a page fetches it again: the app's 40 minutes (WeatherDataObject.isWeatherDataStale). */
    public long refreshIntervalMs = 40 * 60000L;

    /**
     * Null until setTheme is called; PromptFragment then finds it in no row.
     */
    private String theme;
    /**
     * lastLat and lastLng default to 0, the same pair that PageFragment.fetchWeather treats as no
     * location.
     */
    private double lastLat;
    private double lastLng;
    private String lastWallpaper;
    private boolean dataScrolled;
    private boolean myThemesViewed;
    private boolean themeStoreViewed;
    private boolean viralLoopPrompted;
    private long ratedAtCount;
    private int bannerAdCount;
    private int interstitialAdCount;
    private int nativeAdCount;
    private int kochavaBannerAdCount;
    private boolean pushUpdates;
    /**
     * runCount, parseInterval and the ad counts all start at 0 until something sets them.
     */
    private int runCount;
    private int parseInterval;
    /** An interstitial was shown since the screen was last left the regular way. */
    private boolean adShown;

    private Settings(Context context) {
        // Keeps the application context, so holding the singleton does not pin an activity.
        this.context = context.getApplicationContext();
    }

    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    /** Nothing is held that other screens change: the units and the location answer are read where they are kept. */
    public void refreshSettings() {
    }

    public void resetExitState() {
        // Only the shown flag is reset; the interstitial count keeps its value.
        adShown = false;
    }

    public String getAdUnitPrefix() {
        return "/YOUR_AD_MANAGER_NETWORK_CODE/";
    }

    public String getBannerAdUnitSuffix() {
        return "banner";
    }

    public String getInterstitialAdUnitSuffix() {
        return "interstitial";
    }

    /** Interstitials shown at most in one visit of the screen. */
    public int getMaxInterstitials() {
        // Fixed at one; no setting changes it.
        return 1;
    }

    public void incrementInterstitialCount() {
        // This counter only grows here; setInterstitialAdCount is the only other way it changes.
        interstitialAdCount++;
    }

    public void markAdShown() {
        adShown = true;
    }

    public boolean isMetric() {
        return UserSettings.getMetricSystem(context);
    }

    public void setMetric(boolean metric) {
        // Writes the metric_system key of user_settings directly. Because it uses apply, the disk
        // write happens in the background, but later reads of the same preferences see the new
        // value at once.
        context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putBoolean("metric_system", metric).apply();
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getGpsEnabled() {
        return UserSettings.getGpsEnabled(context);
    }

    public void setGpsEnabled(String gpsEnabled) {
        // Passed straight through; this class holds no copy of the GPS answer.
        UserSettings.setGpsEnabled(context, gpsEnabled);
    }

    public double getLastLat() {
        return lastLat;
    }

    public void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public double getLastLng() {
        return lastLng;
    }

    public void setLastLng(double lastLng) {
        this.lastLng = lastLng;
    }

    public String getLastWallpaper() {
        return lastWallpaper;
    }

    public void setLastWallpaper(String lastWallpaper) {
        this.lastWallpaper = lastWallpaper;
    }

    public boolean isDataScrolled() {
        return dataScrolled;
    }

    public void setDataScrolled(boolean dataScrolled) {
        this.dataScrolled = dataScrolled;
    }

    public boolean isMyThemesViewed() {
        return myThemesViewed;
    }

    public void setMyThemesViewed(boolean myThemesViewed) {
        this.myThemesViewed = myThemesViewed;
    }

    public boolean isThemeStoreViewed() {
        return themeStoreViewed;
    }

    public void setThemeStoreViewed(boolean themeStoreViewed) {
        this.themeStoreViewed = themeStoreViewed;
    }

    public void setViralLoopCompleted(boolean viralLoopCompleted) {
        this.viralLoopCompleted = viralLoopCompleted;
    }

    public boolean isViralLoopPrompted() {
        return viralLoopPrompted;
    }

    public void setViralLoopPrompted(boolean viralLoopPrompted) {
        this.viralLoopPrompted = viralLoopPrompted;
    }

    public long getRatedAtCount() {
        return ratedAtCount;
    }

    public void setRatedAtCount(long ratedAtCount) {
        this.ratedAtCount = ratedAtCount;
    }

    public int getBannerAdCount() {
        return bannerAdCount;
    }

    public void setBannerAdCount(int bannerAdCount) {
        this.bannerAdCount = bannerAdCount;
    }

    public int getInterstitialAdCount() {
        return interstitialAdCount;
    }

    public void setInterstitialAdCount(int interstitialAdCount) {
        this.interstitialAdCount = interstitialAdCount;
    }

    public int getNativeAdCount() {
        return nativeAdCount;
    }

    public void setNativeAdCount(int nativeAdCount) {
        this.nativeAdCount = nativeAdCount;
    }

    public int getKochavaBannerAdCount() {
        return kochavaBannerAdCount;
    }

    public void setKochavaBannerAdCount(int kochavaBannerAdCount) {
        this.kochavaBannerAdCount = kochavaBannerAdCount;
    }

    public boolean isPushUpdates() {
        return pushUpdates;
    }

    public void setPushUpdates(boolean pushUpdates) {
        this.pushUpdates = pushUpdates;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public int getParseInterval() {
        return parseInterval;
    }

    public void setParseInterval(int parseInterval) {
        this.parseInterval = parseInterval;
    }
}
