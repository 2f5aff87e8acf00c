// Stands in for the Verve ad SDK's AdSize (relabelled com.garrotor.advert): banner formats.
package com.garrotor.advert;

public enum AdSize {
    BANNER, TABLET_BANNER, TABLET_RECTANGLE
}
