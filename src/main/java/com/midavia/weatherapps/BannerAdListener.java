/*
 * Hands a failed banner load back to MainActivity. It clears the activity's bannerRequested flag
 * and then hides the banner, holding the activity for as long as the listener lives.
 */
package com.midavia.weatherapps;

import com.google.android.gms.ads.AdListener;

/**
 * The old main screen's banner events: a banner that gets no ad is hidden, and the next refresh asks again.
 */
public class BannerAdListener extends AdListener {
    private final MainActivity activity;

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.bannerRequested = false;
        activity.hideBannerAd();
    }
}
