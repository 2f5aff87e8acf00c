// Stand-in for Google Mobile Ads initialization: there are no adapters to start, so it completes at once with none.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialized (stand-in, no ad network)");
        // Called before initialize returns, while the real SDK calls the listener later, once its
        // adapters have started.
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
