package com.google.android.gms.common;

import android.content.Context;

// Stand-in for GooglePlayServicesUtil: this host has no Google Play services app, so it is reported missing.
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
