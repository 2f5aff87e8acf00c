// Stand-in for the legacy AdMob listener a custom-event banner reports to.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onClick();

    void onLeaveApplication();
}
