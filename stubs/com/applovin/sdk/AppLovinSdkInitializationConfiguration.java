// Stands in for AppLovin MAX's AppLovinSdkInitializationConfiguration (com.applovin:applovin-sdk).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    /**
     * The key and context are ignored, whereas the SDK's builder keeps them for initialization.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
