// Stands in for the Verve ad SDK's AdClickedListener (relabelled com.garrotor.advert).
package com.garrotor.advert;

import android.net.Uri;

public interface AdClickedListener {
    /** Returns true when the listener opened the URL itself. */
    boolean onAdClicked(Ad ad, Uri url);
}
