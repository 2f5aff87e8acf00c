package com.google.android.gms.common.api;

// Stand-in for a Google Play services API a GoogleApiClient is built with.
public class Api {
}
