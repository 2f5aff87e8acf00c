// Stand-in for the Google Mobile Ads InitializationStatus (no adapter states: there are no adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
