/*
 * Connects a Verve interstitial to Google mediation's custom-event interstitial contract.
 * requestInterstitialAd checks the extras, builds an InterstitialAd sized for tablet or phone,
 * registers this object as its ad, MRAID and leave-app listener and starts the load. The ad's
 * callbacks are then passed on to the stored Google listener. Closing the ad reports dismissal and
 * then runs destroy, which clears both the ad and the listener, so later callbacks reach no one.
 */
package com.garrotor.advert.mediation;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.garrotor.advert.FullscreenAdSize;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.advert.InterstitialAdListener;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.internal.DeviceUtils;
import com.garrotor.advert.internal.Logger;

/**
 * Interstitial adapter - it shows Verve interstitial ads
 */
public class VerveCustomEventInterstitial extends VerveCustomEventBase implements CustomEventInterstitial, InterstitialAdListener, MRAIDListener,
        OnLeaveApplicationListener {

    /** Interstital object */
    private InterstitialAd interstitialAd;

    /** Listener to report events to Google mediation */
    private CustomEventInterstitialListener listener;

    /**
     * Every step is guarded by a null check, so a second call, such as Google calling destroy
     * after onClose has already run it, only logs.
     */
    @Override
    public void destroy() {
        Logger.log("Google mediation: destroy interstitial ad");

        if (interstitialAd != null) {
            interstitialAd.cleanUp();
            interstitialAd = null;
        }

        listener = null;

    }

    @Override
    public void onAdFailed() {
        // The listener is null before a request and after destroy, so events arriving then are
        // dropped.
        if (listener != null) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void onAdReady() {
        if (listener != null) {
            listener.onReceivedAd();
        }
    }

    @Override
    public void onClose(MRAIDState newState) {
        // Dismissal must be reported before destroy() runs, because destroy nulls the listener and
        // the callback would otherwise be lost.
        if (listener != null) {
            Logger.log("Google mediation: interstitial onDismissScreen()");
            listener.onDismissScreen();
        }

        destroy();
    }

    @Override
    public void onLeaveApplication() {
        if (listener != null) {
            Logger.log("Google mediation: interstitial onLeaveApplication()");
            listener.onLeaveApplication();
        }
    }

    @Override
    public void onStateChange(MRAIDState newState) {
        // nothing to do
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label, String serverParameter, MediationAdRequest adRequest,
            Object customData) {
        // check we have all neccessary data
        try {
            // An IllegalArgumentException is logged and rethrown before any listener or ad object
            // is stored.
            validateExtras(customData);
        } catch (IllegalArgumentException e) {
            Log.e("Verve ads", e.getMessage());
            throw e;
        }

        // get extras
        String keyword = ((VerveExtras) customData).getPartnerKeyword();
        // The fullscreen layout comes only from the device class; the mediation request carries no
        // size for interstitials.
        FullscreenAdSize size = DeviceUtils.isTablet(activity) ? FullscreenAdSize.TABLET : FullscreenAdSize.PHONE;

        // prepare Verve interstitial
        this.listener = listener;

        interstitialAd = new InterstitialAd(activity);

        // setup our ad request
        interstitialAd.setAdKeyword(keyword);
        interstitialAd.setInterstitialAdSize(size);
        // All listeners are attached before requestAd so that no load or MRAID callback can arrive
        // unobserved.
        interstitialAd.setInterstitialAdListener(this);
        interstitialAd.setMraidListener(this);
        interstitialAd.setOnLeaveAppListener(this);

        interstitialAd.requestAd(((VerveExtras) customData).createAdRequest());
    }

    @Override
    public void showInterstitial() {
        // Returns silently if nothing was requested, if destroy has run, or if loading has not
        // finished; Google receives no presentation callback in those cases.
        if (interstitialAd == null || !interstitialAd.isAdReady()) {
            return;
        }

        interstitialAd.display();

        if (listener != null) {
            Logger.log("Google mediation: interstitial onPresentScreen()");
            // onPresentScreen is sent only after display() has been called.
            listener.onPresentScreen();
        }
    }
}
