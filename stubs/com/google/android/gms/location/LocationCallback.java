package com.google.android.gms.location;

// Stand-in for the fused location LocationCallback.
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {}
}
