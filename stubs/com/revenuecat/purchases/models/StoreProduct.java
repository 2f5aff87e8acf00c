// Stands in for RevenueCat's StoreProduct (com.revenuecat:purchases): a product as the catalog stubs/data/offerings.json lists it.
// A product with a billing period is a subscription, one without is a one-time (INAPP) product.
package com.revenuecat.purchases.models;

import com.revenuecat.purchases.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreProduct {
    private final String id;
    private final String description;
    private final Price price;
    private final Period period;
    private final SubscriptionOptions subscriptionOptions;

    public StoreProduct(JSONObject product) throws JSONException {
        id = product.getString("id");
        description = product.getString("description");
        price = new Price(product.getLong("price_micros"), product.getString("currency"));
        period = product.has("period") ? new Period(product.getString("period")) : null;
        subscriptionOptions = period == null ? null
                : new SubscriptionOptions(product.has("free_trial") ? new Period(product.getString("free_trial")) : null);
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public ProductType getType() {
        return period == null ? ProductType.INAPP : ProductType.SUBS;
    }

    public Price getPrice() {
        return price;
    }

    public Period getPeriod() {
        return period;
    }

    public SubscriptionOptions getSubscriptionOptions() {
        return subscriptionOptions;
    }
}
