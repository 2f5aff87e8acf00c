// Stands in for Fabric (io.fabric.sdk.android:fabric), the old crash-report platform: starting it only logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        // This only logs. Nothing is started or kept, whereas Fabric.with initializes each kit
        // passed to it.
        Log.i("Fabric", "started " + Arrays.toString(kits));
    }
}
