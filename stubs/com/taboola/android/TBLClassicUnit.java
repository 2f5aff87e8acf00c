// Stands in for Taboola's TBLClassicUnit (com.taboola:android-sdk): a feed view whose fetch answers "no fill", so it
// stays empty.
package com.taboola.android;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class TBLClassicUnit extends FrameLayout {
    private final String placementName;

    TBLClassicUnit(Context context, String placementName) {
        super(context);
        this.placementName = placementName;
    }

    public void fetchContent() {
        // Only logs no fill; Taboola's SDK fetches and renders recommendations.
        Log.w("TBLClassicUnit", placementName + ": no fill");
    }
}
