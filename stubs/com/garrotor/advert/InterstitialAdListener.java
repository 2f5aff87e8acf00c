// Stands in for the Verve ad SDK's InterstitialAdListener (relabelled com.garrotor.advert).
package com.garrotor.advert;

public interface InterstitialAdListener {
    void onAdFailed();

    void onAdReady();
}
