// Stands in for the Verve ad SDK's OnLeaveApplicationListener (relabelled com.garrotor.advert).
package com.garrotor.advert;

public interface OnLeaveApplicationListener {
    void onLeaveApplication();
}
