// Stand-in for the old Google Ad Manager request: its targeting goes nowhere, as no ad network is reached; the
// custom events' extras go to them (PublisherAdView).
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

import java.util.Date;

public class PublisherAdRequest {
    public static final int GENDER_FEMALE = 2;
    private final CustomEventExtras customEventExtras;

    private PublisherAdRequest(CustomEventExtras customEventExtras) {
        this.customEventExtras = customEventExtras;
    }

    public CustomEventExtras getCustomEventExtras() {
        return customEventExtras;
    }

    public static class Builder {
        private CustomEventExtras customEventExtras = new CustomEventExtras();

        /**
         * The targeting setters here drop their value; the real builder sends it with the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder addNetworkExtras(CustomEventExtras networkExtras) {
            customEventExtras = networkExtras;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(customEventExtras);
        }
    }
}
