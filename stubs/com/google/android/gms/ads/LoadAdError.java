// Stand-in for the Google Mobile Ads LoadAdError, the error of a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * Takes only a message, while the real error also takes a code, domain, cause and response
     * info.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
