/*
 * Keeps the app's run-time counters and flags in one shared in-memory object that getInstance
 * creates on first use. Callers read and write the fields through plain getters and setters with
 * no checks, so any value, including a negative count, is stored as given. clearInstance drops the
 * shared reference, and the next getInstance call then builds a new object with the constructor's
 * values and Java defaults.
 */
package com.midavia.weatherapps;

import android.content.Context;

public class AppState {
    private static AppState instance;
    private int launchCount;
    private int failureCount;
    private int sessionCount;
    private boolean syncing;
    private int updateCount;
    private boolean adsShown;
    private boolean rated;
    private boolean scrollLogged;
    private boolean tracking;
    private int maxDays;
    private int radius;
    private int refreshInterval;
    private boolean locationSet;
    private long lastUpdateTime;
    private boolean alertsEnabled;
    /**
     * Public boxed field that the constructor sets to false; it can be written through the setter
     * or directly, and would hold null if null were assigned directly.
     */
    public Boolean notificationsEnabled;

    /**
     * Stores nothing from the context; fields not set here, such as the counts, maxDays, radius,
     * refreshInterval and locationSet, start at Java's 0 or false.
     */
    private AppState(Context context) {
        failureCount = 0;
        syncing = false;
        adsShown = false;
        rated = false;
        scrollLogged = false;
        tracking = false;
        alertsEnabled = false;
        notificationsEnabled = false;
        lastUpdateTime = 0l;
    }

    /**
     * Builds the object only when none is held, on first use or after clearInstance; otherwise it
     * returns the held object whatever context is passed.
     */
    public static AppState getInstance(Context context) {
        if (instance == null) {
            instance = new AppState(context.getApplicationContext());
        }
        return instance;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void incrementLaunchCount() {
        launchCount++;
    }

    public void incrementFailureCount() {
        failureCount++;
    }

    public void resetFailureCount() {
        failureCount = 0;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public boolean getScrollLogged() {
        return scrollLogged;
    }

    public boolean getAdsShown() {
        return adsShown;
    }
    public boolean getRated() {
        return rated;
    }
    public int getUpdateCount() {
        return updateCount;
    }

    public boolean getSyncing() {
        return syncing;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setScrollLogged(boolean scrollLogged) {
        this.scrollLogged = scrollLogged;
    }

    public void setAdsShown(boolean adsShown) {
        this.adsShown = adsShown;
    }
    public void setRated(boolean rated) {
        this.rated = rated;
    }
    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean getTracking() {
        return this.tracking;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public int getMaxDays() {
        return this.maxDays;
    }

    public void setRefreshInterval(int interval) {
        this.refreshInterval = interval;
    }

    public int getRefreshInterval() {
        return this.refreshInterval;
    }

    public void setLocationSet(boolean locationSet) {
        this.locationSet = locationSet;
    }

    public boolean getLocationSet() {
        return this.locationSet;
    }

    /**
     * Stores the caller's timestamp unchanged; the constructor starts it at 0.
     */
    public void setLastUpdateTime(long timeStamp) {
        this.lastUpdateTime = timeStamp;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public boolean getAlertsEnabled() {
        return this.alertsEnabled;
    }

    public void setAlertsEnabled(boolean alertsEnabled) {
        this.alertsEnabled = alertsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    /**
     * Clears only the static reference, not this object's fields, so holders of this object keep
     * its values while the next getInstance call builds a fresh one.
     */
    public void clearInstance() {
        instance = null;
    }
}
