// Stands in for AppLovin MAX's MaxRewardedAd (com.applovin:applovin-sdk): every load fails with "no fill", so no ad is
// ever ready to show.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Makes a new object on every call, while the SDK keeps one instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // setListener has to come first; the failure reaches the listener later on the main
        // looper, never during loadAd.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new MaxError("no fill")));
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        Log.w("MaxRewardedAd", "no ad loaded for " + adUnitId);
    }

    public void showAd(Activity activity) {
        showAd();
    }
}
