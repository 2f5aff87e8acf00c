// Stands in for the Verve ad SDK's AdView (relabelled com.garrotor.advert), an ad service: every request answers
// "no fill" through the listener's onNoAdReturned, so the view stays empty.
package com.garrotor.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.garrotor.advert.internal.Logger;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adKeyword;

    public AdView(Activity activity) {
        super(activity);
    }

    public void setAdKeyword(String adKeyword) {
        this.adKeyword = adKeyword;
    }

    /**
     * Ignored here; the SDK uses it to set the banner format.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Dropped here with the next two listeners, so, unlike the SDK, none is ever called.
     */
    public void setAdClickedListener(AdClickedListener listener) {
    }

    public void setMraidListener(MRAIDListener listener) {
    }

    public void setOnLeaveAppListener(OnLeaveApplicationListener listener) {
    }

    public void requestAd(AdRequest request) {
        Logger.log("no fill for " + request + " keyword " + adKeyword);
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onNoAdReturned(new AdResponse());
            }
        });
    }

    public void cancelAdRequest() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
