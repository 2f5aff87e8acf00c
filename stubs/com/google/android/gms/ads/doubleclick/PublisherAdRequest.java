// Stand-in for the old Google Ad Manager request: its targeting goes nowhere, as no ad network is reached.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

import java.util.Date;

public class PublisherAdRequest {
    public static final int GENDER_FEMALE = 2;

    public static class Builder {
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
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
