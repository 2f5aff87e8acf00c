// Stands in for the Verve ad SDK's AdListener (relabelled com.garrotor.advert): banner request outcomes.
package com.garrotor.advert;

public interface AdListener {
    void onAdError(AdError error);

    void onAdLoaded(AdResponse response);

    void onAdPageFinished();

    void onNoAdReturned(AdResponse response);
}
