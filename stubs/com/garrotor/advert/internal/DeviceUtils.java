// Stands in for the Verve ad SDK's internal DeviceUtils (relabelled com.garrotor.advert.internal).
package com.garrotor.advert.internal;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    /** A large or extra-large screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
