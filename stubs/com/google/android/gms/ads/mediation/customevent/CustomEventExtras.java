// Stand-in for the Google Mobile Ads CustomEventExtras: no mediation runs here, so no custom event reads them.
package com.google.android.gms.ads.mediation.customevent;

public class CustomEventExtras {
    public void setExtra(String label, Object value) {}
}
