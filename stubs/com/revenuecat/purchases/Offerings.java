// Stands in for RevenueCat's Offerings (com.revenuecat:purchases): the offerings of the catalog stubs/data/offerings.json.
package com.revenuecat.purchases;

import org.json.JSONException;
import org.json.JSONObject;

public class Offerings {
    private final Offering current;

    Offerings(JSONObject catalog) throws JSONException {
        String currentId = catalog.optString("current", null);
        current = currentId == null ? null : new Offering(catalog.getJSONObject("offerings").getJSONArray(currentId));
    }

    public Offering getCurrent() {
        return current;
    }
}
