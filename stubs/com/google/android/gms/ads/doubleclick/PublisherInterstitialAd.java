// Stand-in for the old Google Ad Manager interstitial: no ad network answers it, so a load goes to the interstitial
// custom events that the mediation settings name (stubs/data/ad_mediation.properties, as for PublisherAdView), each
// with the request's extras for its label and the ad's activity. One that throws is skipped, as the ad server's
// mediation skips a custom event that fails; when none has an ad the load fails with "no fill". show() shows the
// custom event's ad.
package com.google.android.gms.ads.doubleclick;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Iterator;
import java.util.Map;

public class PublisherInterstitialAd {
    private final Context context;
    private AdListener adListener;
    private CustomEventInterstitial customEvent;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ad unit id is ignored here; the real ad needs it to request ads.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        loaded = false;
        mediate(PublisherAdView.customEvents(CustomEventInterstitial.class).entrySet().iterator(), request);
    }

    private void mediate(Iterator<Map.Entry<String, Object>> events, PublisherAdRequest request) {
        if (!events.hasNext()) {
            customEvent = null;
            if (adListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
            }
            return;
        }
        Map.Entry<String, Object> event = events.next();
        customEvent = (CustomEventInterstitial) event.getValue();
        try {
            // Custom events get a null server parameter here, where the real mediation passes the
            // one set up on the ad server.
            customEvent.requestInterstitialAd(new CustomEventInterstitialListener() {
                @Override
                public void onReceivedAd() {
                    // A received ad only sets the loaded flag; unlike the real ad, no onAdLoaded
                    // reaches the listener.
                    loaded = true;
                }

                @Override
                public void onFailedToReceiveAd() {
                    mediate(events, request);
                }

                @Override
                public void onPresentScreen() {}

                @Override
                public void onDismissScreen() {}

                @Override
                public void onLeaveApplication() {}
            }, (Activity) context, event.getKey(), null, new MediationAdRequest(), request.getCustomEventExtras().getExtra(event.getKey()));
        } catch (RuntimeException e) {
            Log.w("Ads", "custom event " + event.getKey() + " failed, skipped: " + e.getMessage());
            mediate(events, request);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            customEvent.showInterstitial();
        }
    }
}
