// Stand-in for the old Google Ad Manager banner view: no ad network answers it, so a load goes to the custom events
// that the mediation settings name (stubs/data/ad_mediation.properties, label = adapter class), each with the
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class PublisherAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private CustomEventBanner customEvent;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSizes(AdSize... adSizes) {
        adSize = adSizes[0];
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Properties mediation = new Properties();
        try (Reader reader = new FileReader("stubs/data/ad_mediation.properties")) {
            mediation.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        destroy();
        mediate(new ArrayList<>(mediation.stringPropertyNames()).iterator(), mediation, request);
    }

    private void mediate(Iterator<String> labels, Properties mediation, PublisherAdRequest request) {
        if (!labels.hasNext()) {
            if (adListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
            }
            return;
        }
        String label = labels.next();
        try {
            customEvent = (CustomEventBanner) Class.forName(mediation.getProperty(label)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        customEvent.requestBannerAd(new CustomEventBannerListener() {
            @Override
            public void onReceivedAd(View view) {
                removeAllViews();
                addView(view);
            }

            @Override
            public void onFailedToReceiveAd() {
                mediate(labels, mediation, request);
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
