package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads LoadAdError, the error of a failed ad load.
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
