// Stands in for the Verve ad SDK's MRAIDState (relabelled com.garrotor.advert): states of a rich-media ad.
package com.garrotor.advert;

public enum MRAIDState {
    LOADING, DEFAULT
}
