/*
 * Keeps at most one cached app-open ad and decides when it may be shown. isEligibleToShow checks
 * the ad-free setting, a remote-config switch and the session count. shouldShowAd adds a minimum
 * gap and a remote-config window since the stored time of the last ad. loadAd prefetches an ad,
 * and showAdIfAvailable shows the cached ad or loads one on demand. appOpenAd, loading, showing
 * and loadTime are shared by the load and show callbacks; after an ad is dismissed or fails to
 * show, the cache is cleared and loadAd fetches the next one.
 */
package com.midavia.weatherapps.utils.ads;

import app.core.UserSettings;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midavia.weatherapps.AppConstants;
import com.midavia.weatherapps.GlobalV;

import java.util.Date;

public class AppOpenAdManager {
    private static final String adUnitId = AppConstants.adUnitId;
    /**
     * Null while no ad is cached. Either load callback sets it, and both full-screen callbacks
     * clear it after a show.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Stops loadAd from starting a second request. showAdIfAvailable also sets it while its own
     * request runs.
     */
    private boolean loading = false;
    private boolean showing = false;
    /**
     * Epoch milliseconds of the last successful load. Zero until the first ad loads.
     */
    private long loadTime = 0;

    public AppOpenAdManager(GlobalV app) {}

    /**
     * Compares the age of the cached ad with a number of hours. For example, hours 4 gives a limit
     * of 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and one loaded 4 h ago does not.
     */
    private boolean isWithinHours(long hours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * hours);
    }

    public boolean shouldShowAd(Activity activity) {
        if (!isEligibleToShow(activity)) {
            return false;
        }

        long lastAdTime = UserSettings.getLastAppOpenAdTime(activity);
        // A stored time of zero means no ad has been recorded, so the ad may be shown without any
        // gap or window check.
        if (lastAdTime == 0){
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // The elapsed time is in whole seconds. Under 30 seconds since the last ad always blocks a
        // new one.
        long timeSinceLastAd = (currentTime - lastAdTime) / 1000;
        if (timeSinceLastAd < 30) {
            return false;
        }

        // The window is in hours as a fraction. For example, 1.25 splits into 1 hour and (0.25 ×
        // 60) = 15 minutes.
        double showWindow = FirebaseRemoteConfig.getInstance().getDouble("openAd_show_window");
        int showWindowHours = (int) showWindow;
        int showWindowMinutes = (int) ((showWindow - showWindowHours) * 60);

        // Splits the elapsed seconds the same way. For example, 5000 s gives 1 hour and (1400 /
        // 60) = 23 minutes.
        int lastAdHours = (int) (timeSinceLastAd / 3600),
                lastAdMin = (int) ((timeSinceLastAd % 3600) / 60);

        String triggerTime, lastAdTime_text;

        // A window of 0.5 gives "30 min", and 2.25 gives "2h 15min".
        if (showWindow < 1){
            triggerTime = showWindowMinutes + " min";
        } else {
            triggerTime = showWindowHours + "h " + showWindowMinutes + "min";
        }

        if (lastAdHours == 0){
            lastAdTime_text = lastAdMin + " min";
        } else {
            lastAdTime_text = lastAdHours + "h " + lastAdMin + "min";
        }

        // Returns true once the hours since the last ad reach openAd_show_window. For
        // example, a window of 1.5 and 5400 seconds gives 1.5 >= 1.5, which is true.
        return (double) timeSinceLastAd / 3600 >= showWindow;
    }

    public boolean isAdAvailable() {
        // An ad counts as available only if one is cached and it loaded less than 4 hours ago.
        return appOpenAd != null && isWithinHours(4);
    }

    public boolean isEligibleToShow(Activity activity) {
        // Ad-free users are never eligible, whatever the remote config says.
        int mHD = UserSettings.isAdFree(activity)?0:1;
        if(mHD==0) return false;

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        double target_model = remoteConfig.getDouble("openAd_target_model");
        boolean showOpenAd = remoteConfig.getBoolean("openAd_enabled");
        // The session threshold is read as a double and truncated. For example, 3.0 or 3.9 both
        // become 3, so sessions from the third onward qualify.
        int trigger_session_number = (int) remoteConfig.getDouble("openAd_trigger_session");
        int sessionCount = UserSettings.getSessionCount(activity);

        return showOpenAd && sessionCount >= trigger_session_number;
    }

    public void loadAd(Context context) {
        // Returns early when a request is already running or a fresh ad is cached, so repeated
        // calls do not stack requests.
        if (loading || isAdAvailable()) {
            return;
        }

        loading = true;

        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(context, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loading = false;
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adError.getMessage();
                loading = false;
            }
        });
    }

    /**
     * Receives null when the ad was dismissed or skipped without error, and the AdError when
     * loading or showing failed.
     */
    public interface OnShowAdCompleteListener {
        void onAdComplete(AdError error);
    }

    /**
     * If no ad is cached, one is requested and shown only if it loads before the 4000 ms flag
     * flips. A later load completes the listener with null and keeps the ad cached for the next
     * call. While an ad is on screen, further calls complete the listener with null at once.
     */
    public void showAdIfAvailable(
            Activity activity, OnShowAdCompleteListener listener) {
        if (showing) {
            listener.onAdComplete(null);
            return;
        }

        if (!isAdAvailable()) {
            // Setting the flag here makes concurrent loadAd calls return early while this
            // on-demand request runs.
            loading = true;

            // A one-element array lets the delayed Runnable and the load callback share a mutable
            // flag, because captured locals must be effectively final.
            boolean[] shouldShowAd = {false};

            Handler myHandler = new Handler(Looper.getMainLooper());
            // The Runnable is posted to the main looper. After 4000 ms the flag turns true, which
            // marks any later load as too late to show.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shouldShowAd[0] = true;
                }
            }, 4000);

            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(activity, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    loading = false;
                    loadTime = (new Date()).getTime();

                    // If the ad arrived within 4 seconds, re-entering finds it available and takes
                    // the show path below.
                    if(!shouldShowAd[0]) {
                        showAdIfAvailable(activity, listener);
                    } else {
                        listener.onAdComplete(null);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adError.getMessage();
                    loading = false;
                    listener.onAdComplete(adError);
                }
            });

            return;
        }

        // The callbacks are attached before show(). onAdShowedFullScreenContent does nothing, so
        // the listener waits for dismissal or failure.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The cache and the showing flag are cleared before the listener runs, so a call
                // made from the listener is not answered by the showing branch. loadAd then
                // prefetches the next ad.
                appOpenAd = null;
                showing = false;
                listener.onAdComplete(null);
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adError.getMessage();
                appOpenAd = null;
                showing = false;
                listener.onAdComplete(adError);
                loadAd(activity);
            }

            @Override
            public void onAdShowedFullScreenContent() {}
        });
        // The flag is set before show(), so calls that arrive while the ad is on screen complete
        // at once.
        showing = true;
        appOpenAd.show(activity);
    }
}
