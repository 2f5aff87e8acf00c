package com.garrotor.advert.mediation;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.garrotor.advert.Ad;
import com.garrotor.advert.AdClickedListener;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdListener;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.AdView;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.internal.Logger;

/**
 * Verve banner adapter - it handles Verve ads in banner/leaderboard format
 */
public class VerveCustomEventBanner extends VerveCustomEventBase implements CustomEventBanner, AdClickedListener, AdListener, MRAIDListener, OnLeaveApplicationListener, VerveActivityListener {

    /** Verve banner showing object */
    private AdView adView;
    
    /** Hosting activity, which forwards its pause/resume events */
    private VerveAdHandler adHandler;

    /** Google mediation listener for this banner */
    private CustomEventBannerListener listener;
    
    /** Flag that indicates whether click could be processed or we wait for DEFAULT or LOADING state */
    private boolean clickArmed = true;
    
    /**
     * Teardown order: cancel the pending request and detach the ad listener, then unhook the
     * activity so it stops forwarding pause and resume. Every callback checks for null, so late
     * callbacks after this are dropped.
     */
    @Override
    public void destroy() {
        Logger.log("Google mediation: destroy banner");

        if (adView != null) {
            adView.cancelAdRequest();
            adView.setAdListener(null);
            adView = null;
        }
        
        if (adHandler != null) {
            adHandler.setVerveActivityListener(null);
            adHandler = null;
        }
        
        listener = null;
    }

    @Override
    public boolean onAdClicked(Ad ad, Uri url) {
        reportClick();
        // The click is reported to mediation, and false is returned to the Verve view.
        return false;
    }

    @Override
    public void onAdError(AdError error) {
        // A null adView means destroy() already ran, so a late error is not reported.
        if (listener != null && adView != null) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void onAdLoaded(AdResponse response) {
        if (listener != null && adView != null) {
            listener.onReceivedAd(adView);
        }
    }

    @Override
    public void onAdPageFinished() {
        /* Nothing to do */
    }

    @Override
    public void onClose(MRAIDState newState) {
        /* Nothing to do */
    }

    @Override
    public void onLeaveApplication() {
        if (listener != null) {
            Logger.log("Google mediation: banner - onLeaveApplication()");
            listener.onLeaveApplication();
        }
    }

    @Override
    public void onNoAdReturned(AdResponse response) {
        if (listener != null && adView != null) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.onPause();
        }
    }
    
    @Override
    public void onResume() {
        if (adView != null) {
            adView.onResume();
        }
    }

    /**
     * A move out of DEFAULT/LOADING counts as one click. Further non-default states add no clicks
     * until the ad returns to DEFAULT or LOADING, which re-arms it. For example, DEFAULT ->
     * EXPANDED -> RESIZED -> DEFAULT reports exactly one click.
     */
    @Override
    public void onStateChange(MRAIDState newState) {
        if (clickArmed && (newState != MRAIDState.DEFAULT && newState != MRAIDState.LOADING)) {
            // click ad
            reportClick();
            clickArmed = false;
        } else if (!clickArmed && (newState == MRAIDState.DEFAULT || newState == MRAIDState.LOADING)) {
            // ready for arming
            clickArmed = true;
        }
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest adRequest,
            Object customData) {

        // Bad activity or extras are logged and rethrown. The request then fails by exception, not
        // through onFailedToReceiveAd.
        try {
            // check previous requirements
            validateActivity(activity);
            validateExtras(customData);
        } catch (IllegalArgumentException e) {
            Log.e("Verve ads", e.getMessage());
            throw e;
        }

        // get extras
        String keyword = ((VerveExtras) customData).getPartnerKeyword();

        // go through all banner sizes we support
        com.garrotor.advert.AdSize size = null;

        // Only exact pixel matches are supported. The checks run in this order and the first match
        // wins.
        if (sameSize(adSize, AdSize.IAB_MRECT)) {
            size = com.garrotor.advert.AdSize.TABLET_RECTANGLE;
        } else if (sameSize(adSize, AdSize.IAB_LEADERBOARD)) {
            size = com.garrotor.advert.AdSize.TABLET_BANNER;
        } else if (sameSize(adSize, AdSize.BANNER)) {
            size = com.garrotor.advert.AdSize.BANNER;
        }

        // do we support this size?
        if (size == null) {
            // An unsupported size fails before any field is stored, so destroy() has nothing to
            // release.
            Logger.log("Google mediation: banner - not supported size " + adSize.toString());
            listener.onFailedToReceiveAd();
            return;
        }

        // prepare Verve banner
        this.listener = listener;
        // The activity must implement VerveAdHandler, or this cast throws ClassCastException.
        // Registering lets it forward onPause/onResume to the AdView.
        this.adHandler = (VerveAdHandler) activity;
        this.adHandler.setVerveActivityListener(this);

        // create ad view
        adView = new AdView(activity);

        // setup our ad request
        adView.setAdKeyword(keyword);
        adView.setAdSize(size);
        // All listeners are attached before requestAd, so no callback from the request is missed.
        adView.setAdListener(this);
        adView.setAdClickedListener(this);
        adView.setMraidListener(this);
        adView.setOnLeaveAppListener(this);

        adView.requestAd(((VerveExtras) customData).createAdRequest());
    }

    /**
     * Compare two Google AdSize objects to have the same size
     * 
     * @param one first object to compare
     * @param two other object to compare
     * @return true, if dimensions of both are the same, false otherwise
     */
    private boolean sameSize(AdSize one, AdSize two) {
        // Only width and height are compared. For example, any 320x50 AdSize matches BANNER.
        return (one.getWidth() == two.getWidth() && one.getHeight() == two.getHeight());
    }

    /**
     * Report banner click to Google Mediation Manager
     */
    private void reportClick() {
        if (listener != null) {
            Logger.log("Google mediation: report banner click");
            listener.onClick();
        }
    }

}
