// Stand-in for the Google Mobile Ads CustomEventExtras: the extras an app hands each custom event, by its label.
package com.google.android.gms.ads.mediation.customevent;

import java.util.HashMap;
import java.util.Map;

public class CustomEventExtras {
    private final Map<String, Object> extras = new HashMap<>();

    public void setExtra(String label, Object value) {
        extras.put(label, value);
    }

    public Object getExtra(String label) {
        return extras.get(label);
    }
}
