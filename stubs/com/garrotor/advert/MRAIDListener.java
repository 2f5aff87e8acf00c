// Stands in for the Verve ad SDK's MRAIDListener (relabelled com.garrotor.advert).
package com.garrotor.advert;

public interface MRAIDListener {
    void onClose(MRAIDState newState);

    void onStateChange(MRAIDState newState);
}
