// Stand-in for the old Google Ad Manager banner view: no ad network answers it, so a load goes to the banner custom
// events that the mediation settings name (stubs/data/ad_mediation.properties, label = adapter classes), each with the
// request's extras for its label and the view's activity; their ad view is shown, and when none has an ad the load
// fails with "no fill".
package com.google.android.gms.ads.doubleclick;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PublisherAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private CustomEventBanner customEvent;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * The ad unit id is ignored here; the real view needs it to request ads from Ad Manager.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdSizes(AdSize... adSizes) {
        // Only the first size is kept here, where the real view can serve any of the sizes given.
        adSize = adSizes[0];
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The custom events of the mediation settings whose adapter is of the ad format, by label. */
    static Map<String, Object> customEvents(Class<?> format) {
        Properties mediation = new Properties();
        Map<String, Object> events = new LinkedHashMap<>();
        try (Reader reader = new FileReader("stubs/data/ad_mediation.properties")) {
            mediation.load(reader);
            for (String label : mediation.stringPropertyNames()) {
                for (String name : mediation.getProperty(label).split(",")) {
                    Class<?> adapter = Class.forName(name);
                    if (format.isAssignableFrom(adapter)) {
                        events.put(label, adapter.getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    public void loadAd(PublisherAdRequest request) {
        destroy();
        mediate(customEvents(CustomEventBanner.class).entrySet().iterator(), request);
    }

    private void mediate(Iterator<Map.Entry<String, Object>> events, PublisherAdRequest request) {
        if (!events.hasNext()) {
            if (adListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
            }
            return;
        }
        Map.Entry<String, Object> event = events.next();
        String label = event.getKey();
        customEvent = (CustomEventBanner) event.getValue();
        // Custom events get a null server parameter here, where the real mediation passes the one
        // set up on the ad server.
        customEvent.requestBannerAd(new CustomEventBannerListener() {
            @Override
            public void onReceivedAd(View view) {
                removeAllViews();
                addView(view);
            }

            @Override
            public void onFailedToReceiveAd() {
                mediate(events, request);
            }

            @Override
            public void onClick() {}

            @Override
            public void onLeaveApplication() {}
        }, (Activity) getContext(), label, null, adSize, new MediationAdRequest(),
                request.getCustomEventExtras().getExtra(label));
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        if (customEvent != null) {
            customEvent.destroy();
            customEvent = null;
        }
    }
}
