/*
 * A listener with no overrides, so every ad event falls back to AdListener's empty default
 * methods.
 */
package com.midavia.weatherapps;

import com.google.android.gms.ads.AdListener;

/**
 * The old main screen's interstitial events: one that gets no ad stays unloaded, and showInterstitialAd passes it by.
 */
public class InterstitialAdListener extends AdListener {
    public InterstitialAdListener(MainActivity activity) {
    }
}
