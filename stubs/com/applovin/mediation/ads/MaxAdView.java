// Stands in for AppLovin MAX's MaxAdView (com.applovin:applovin-sdk): a banner or MREC slot that never fills.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    /**
     * Does nothing, since this view never loads or refreshes an ad.
     */
    public void stopAutoRefresh() {
    }

    public void destroy() {
        removeAllViews();
    }
}
