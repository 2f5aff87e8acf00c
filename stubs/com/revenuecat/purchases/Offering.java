// Stands in for RevenueCat's Offering (com.revenuecat:purchases): the packages offered together on a paywall.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike RevenueCat's Offering, it keeps no identifier or description, only its packages.
 */
public class Offering {
    private final List<Package> availablePackages = new ArrayList<>();

    Offering(JSONArray packages) throws JSONException {
        for (int i = 0; i < packages.length(); i++) {
            JSONObject entry = packages.getJSONObject(i);
            availablePackages.add(new Package(entry.getString("identifier"), PackageType.valueOf(entry.getString("type")),
                    new StoreProduct(entry.getJSONObject("product"))));
        }
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }
}
