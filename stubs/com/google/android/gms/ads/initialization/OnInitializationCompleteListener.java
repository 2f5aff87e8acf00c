package com.google.android.gms.ads.initialization;

// Stand-in for the Google Mobile Ads OnInitializationCompleteListener.
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
