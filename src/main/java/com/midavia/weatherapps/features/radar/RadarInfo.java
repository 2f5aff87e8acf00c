/*
 * Keeps one process-wide cache of radar tile frames. fetchFrames either serves the cache while it
 * is fresh, reports a request already in progress, or asks Volley for a JSON document whose URL
 * comes from the Firebase Remote Config key "rainviewer_json_url". The response's past frames,
 * followed by its nowcast frames, become tile URL templates with {z}/{x}/{y} placeholders plus
 * their times, stored in matching order. The last past frame becomes the latest frame. The
 * fetching flag and isStale decide which of the callback's methods a call ends in, and each path
 * calls exactly one.
 */
package com.midavia.weatherapps.features.radar;

import app.core.CrashLogger;
import app.core.VolleyQueue;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarInfo {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RadarInfo instance;
    private static String logTag = "RadarInfoTag";

    /**
     * Parallel lists in which the same index refers to one frame: Strings here, Longs in
     * frameTimes. Past frames come first and nowcast frames after.
     */
    private List frameUrls;
    private List frameTimes;
    /**
     * Frame time from the JSON "time" field in seconds; 0 means no successful fetch yet.
     */
    private long latestFrameTime;
    private String latestFrameUrl;
    /**
     * Seconds at the last successful fetch, used by isStale to refetch at most once a minute.
     */
    private long lastFetchTime;
    /**
     * Index of the newest past frame in both lists, equal to the number of past frames minus one.
     */
    private int latestFrameIndex;
    /**
     * True from the moment a request is queued until either response handler runs; callers in that
     * window get onAlreadyFetching.
     */
    private boolean fetching = false;

    private RadarInfo() {
        // Exists only to defeat instantiation
    }

    /**
     * Synchronized so that simultaneous first calls still create only one instance.
     */
    public static synchronized RadarInfo getInstance() {
        if (RadarInfo.instance == null) {
            RadarInfo.instance = new RadarInfo();
        }
        return RadarInfo.instance;
    }

    public void fetchFrames(final Context context, RadarDataCallback callback) {

        // A fresh cache is returned with forced and isChanged both false. Because this check runs
        // first, fresh data is served even while a fetch is running.
        if (this.isStale() == false) {
            callback.onSuccess(
                frameUrls,
                frameTimes,
                latestFrameTime,
                latestFrameUrl,
                latestFrameIndex,
                false,
                false);
            return;
        }

        if (this.fetching == true) {
            callback.onAlreadyFetching();
            return;
        }

        this.fetching = true;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String url = mFirebaseRemoteConfig.getString("rainviewer_json_url");

        JsonObjectRequest framesRequest = new JsonObjectRequest (
            Request.Method.GET,
            url,
            null,
            response -> {
                try {
                    // If "radar" or either array is missing, an exception is thrown and handled by
                    // the catch below, which resets fetching and reports onError.
                    final JSONArray radarForecast = response.getJSONObject("radar").getJSONArray("nowcast");
                    final JSONArray radarPast = response.getJSONObject("radar").getJSONArray("past");

                    List enhancedFrameTimes = new ArrayList();
                    List enhancedFrameUrls = new ArrayList();

                    for (int i = 0; i < radarPast.length(); i++) {
                        JSONObject hour = radarPast.getJSONObject(i);
                        long frameTime = hour.getLong("time");
                        // The placeholders are left unfilled for the map layer to substitute per
                        // tile.
                        String enhancedPath = "https://d1p9p9p7qkgsck.cloudfront.net" +
                            hour.getString("path") +
                            "/256" +
                            "/{z}" +
                            "/{x}" +
                            "/{y}" +
                            "/2" +
                            "/1_1" +
                            ".png";

                        enhancedFrameUrls.add(enhancedPath);
                        enhancedFrameTimes.add(frameTime);
                    }

                    // Nowcast frames are appended after the past ones, so any index above
                    // latestFrameIndex is a forecast frame.
                    for (int i = 0; i < radarForecast.length(); i++) {
                        JSONObject hour = radarForecast.getJSONObject(i);
                        long frameTime = hour.getLong("time");

                        String enhancedPath = "https://d1p9p9p7qkgsck.cloudfront.net" +
                            hour.getString("path") +
                            "/256" +
                            "/{z}" +
                            "/{x}" +
                            "/{y}" +
                            "/2" +
                            "/1_1" +
                            ".png";

                        enhancedFrameUrls.add(enhancedPath);
                        enhancedFrameTimes.add(frameTime);
                    }

                    // This check runs after both loops. An empty past array reports an error even
                    // if nowcast frames exist, and the previous cache stays unchanged.
                    if (radarPast.length() == 0) {
                        Exception exception = new Exception("No JSON data returned by rainviewer");
                        fetching = false;
                        callback.onError(exception);
                        return;
                    }

                    // The latest frame is the last past frame; forecast frames are not used for it
                    latestFrameIndex = radarPast.length() - 1;
                    // Example: 6 past and 3 nowcast frames give index 5, which is the sixth past
                    // frame.
                    long newFrameTime = (Long) enhancedFrameTimes.get(latestFrameIndex);
                    // Compared with the previous latest time, so the first success reports a
                    // change unless the new time is 0.
                    boolean isChanged = latestFrameTime != newFrameTime;
                    latestFrameTime = newFrameTime;

                    latestFrameUrl = (String) enhancedFrameUrls.get(latestFrameIndex);
                    frameUrls = enhancedFrameUrls;
                    frameTimes = enhancedFrameTimes;
                    fetching = false;
                    lastFetchTime = System.currentTimeMillis() / 1000;

                    callback.onSuccess(
                        frameUrls,
                        frameTimes,
                        latestFrameTime,
                        latestFrameUrl,
                        latestFrameIndex,
                        /* Forced */ false,
                        isChanged);
                } catch (Exception exception) {
                    // fetching is cleared before the callback so the callback can start a new
                    // fetch.
                    fetching = false;
                    callback.onError(exception);
                }
            },
            error -> {
                // Network errors are logged, sent to CrashLogger, and reported; the cached frames
                // are kept.
                Log.e(logTag, "Volley Error: " + error.toString());
                CrashLogger.recordException(error);
                fetching = false;
                callback.onError(error);
            });

        VolleyQueue volleyQueue = VolleyQueue.getInstance();
        // Queuing returns at once, and results arrive later through the handlers above.
        volleyQueue.getRequestQueue(context).add(framesRequest);
    }

    /**
     * Returns true whenever any cached piece is missing or empty, forcing a fetch.
     */
    public boolean isStale() {
        // Not ready yet
        if (latestFrameTime == 0 || frameUrls == null || frameUrls.isEmpty() ||
            frameTimes == null || frameTimes.isEmpty() || latestFrameUrl == null) {
            return true;
        }

        // Stale once the latest frame is over 12 minutes old and the last fetch was over a minute ago
        long nowTimestamp = System.currentTimeMillis() / 1000;
        // Both conditions must hold. For example, with latest frame 1000, now 1800, and last fetch
        // 1750, 800 > 720 but 50 is not above 60, so the cache is still treated as fresh.
        return nowTimestamp - latestFrameTime > 60 * 12 && (nowTimestamp - lastFetchTime) > 60;
    }

    /**
     * One of these methods is called for each fetchFrames call; onSuccess's isChanged tells
     * whether the latest frame time moved.
     */
    public interface RadarDataCallback {
        void onSuccess(
                List frameUrls,
                List frameTimes,
                long latestFrameTime,
                String latestFrameUrl,
                int latestFrameIndex,
                boolean forced,
                boolean isChanged
        );
        void onAlreadyFetching();
        void onError(Exception exception);
    }
}
