/*
 * Holds one parsed theme configuration per process, built lazily. getInstance makes the singleton
 * on the application context, and getConfig parses on first use through reload. reload reads the
 * stored themes JSON and then adds the bundled theme from assets under its own key; init only
 * forces that first load. shutdown drops the singleton so the next getInstance builds a fresh one,
 * while unbind only clears the listener.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.content.Intent;

import app.core.CrashLogger;
import app.core.ThemeStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The theme configuration of the old main screen: theme name to its "Image Map", "Images" and "Image Copyright Info".
 * It is the theme JSON that ThemeStore keeps on the device with the app's own theme, lil_bub (assets/lil_bub.json, its
 * images in assets/wallpapers), so no server is asked and the listener hears no refusal.
 */
public class ConfigManager {
    /** Takes the results of activities that a store helper started (the old in-app billing). */
    public interface ActivityResultHandler {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static ConfigManager instance;
    private final Context context;
    private JSONObject config;
    public ConfigListener listener;

    private ConfigManager(Context context) {
        // Keeps the application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void init() {
        getConfig();
    }

    /** Reads the theme JSON again; an unreadable one is an empty configuration. */
    public void reload() {
        String json = ThemeStore.loadThemesJson(context);
        try {
            // With no stored JSON, the configuration starts from an empty object, and the bundled
            // theme is still added to it.
            config = json == null ? new JSONObject() : new JSONObject(json);
            // Put after the stored themes, so it replaces any stored theme that has the same key.
            config.put("lil_bub", new JSONObject(TextFileReader.readAsset(context, "lil_bub.json")));
        } catch (JSONException e) {
            CrashLogger.recordException(e);
            // A parse failure in either source discards both, so getConfig returns an empty object
            // rather than null.
            config = new JSONObject();
        }
    }

    public JSONObject getConfig() {
        if (config == null) {
            reload();
        }
        return config;
    }

    /** None: purchases go through RevenueCat, which needs no activity results. */
    public ActivityResultHandler getActivityResultHandler() {
        return null;
    }

    public void unbind() {
        listener = null;
    }

    public void shutdown() {
        instance = null;
    }
}
