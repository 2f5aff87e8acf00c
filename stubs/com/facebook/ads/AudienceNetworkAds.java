// Stands in for Meta Audience Network's AudienceNetworkAds (com.facebook.android:audience-network-sdk), an ad service
// that serves no ads here.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // Only logs; the real SDK starts its asynchronous initialization here.
        Log.i("AudienceNetworkAds", "initialized: no ads are served");
    }
}
