// Stands in for RevenueCat's PurchasesConfiguration (com.revenuecat:purchases): the app user id for Purchases.configure.
package com.revenuecat.purchases;

import android.content.Context;

public class PurchasesConfiguration {
    final String appUserID;

    PurchasesConfiguration(String appUserID) {
        this.appUserID = appUserID;
    }

    public static class Builder {
        private String appUserID;

        /**
         * Context and apiKey are ignored, unlike RevenueCat, which keys its backend calls on
         * apiKey.
         */
        public Builder(Context context, String apiKey) {
        }

        public Builder appUserID(String appUserID) {
            this.appUserID = appUserID;
            return this;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(appUserID);
        }
    }
}
