// Stands in for Verve's HyBid (net.pubnative:hybid.sdk), an ad service that serves no ads here.
package net.pubnative.lite.sdk;

import android.app.Application;
import android.util.Log;

public class HyBid {
    public static void initialize(String appToken, Application application) {
        // The token and application are ignored and nothing is set up, whereas HyBid's initialize
        // registers the app token and prepares the SDK for loading ads.
        Log.i("HyBid", "initialized: no ads are served");
    }

    public static void setTestMode(boolean enabled) {
        Log.i("HyBid", "test mode " + enabled);
    }
}
