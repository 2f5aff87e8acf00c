// Stands in for AppLovin MAX's MaxAd (com.applovin:applovin-sdk): a loaded ad. The stand-in loads none.
package com.applovin.mediation;

public interface MaxAd {
}
