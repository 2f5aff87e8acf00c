// Stands in for the Verve ad SDK's InterstitialAd (relabelled com.garrotor.advert), an ad service: every request
// answers "no fill" through the listener's onAdFailed, so no ad is ever ready.
package com.garrotor.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garrotor.advert.internal.Logger;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private String adKeyword;

    public InterstitialAd(Activity activity) {
    }

    public void setAdKeyword(String adKeyword) {
        this.adKeyword = adKeyword;
    }

    public void setInterstitialAdSize(FullscreenAdSize size) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setMraidListener(MRAIDListener listener) {
    }

    public void setOnLeaveAppListener(OnLeaveApplicationListener listener) {
    }

    public void requestAd(AdRequest request) {
        Logger.log("no fill for " + request + " keyword " + adKeyword);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdFailed();
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void display() {
        Logger.error("no interstitial ad to display");
    }

    public void cleanUp() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
