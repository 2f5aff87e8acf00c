// Stands in for AppLovin MAX's MaxNativeAdView (com.applovin:applovin-sdk): the view of a native ad, never filled.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(String templateType, Context context) {
        super(context);
    }
}
