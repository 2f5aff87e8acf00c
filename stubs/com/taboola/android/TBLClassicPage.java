// Stands in for Taboola's TBLClassicPage (com.taboola:android-sdk): the page a feed unit is built for.
package com.taboola.android;

import android.content.Context;

import com.taboola.android.listeners.TBLClassicListener;

public class TBLClassicPage {
    public TBLClassicUnit build(Context context, String placementName, String mode, int placementType, TBLClassicListener listener) {
        // Ignores mode, placementType and listener, unlike Taboola's SDK.
        return new TBLClassicUnit(context, placementName);
    }
}
