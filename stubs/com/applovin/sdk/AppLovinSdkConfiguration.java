// Stands in for AppLovin MAX's AppLovinSdkConfiguration (com.applovin:applovin-sdk): what initialization reports.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
