// Stand-in for the Google Mobile Ads AdListener of the old Publisher views: the only event it gets here is a failed load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}
}
