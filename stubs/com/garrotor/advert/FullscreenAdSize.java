// Stands in for the Verve ad SDK's FullscreenAdSize (relabelled com.garrotor.advert): interstitial formats.
package com.garrotor.advert;

public enum FullscreenAdSize {
    PHONE, TABLET
}
