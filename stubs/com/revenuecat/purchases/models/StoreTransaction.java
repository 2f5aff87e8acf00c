// Stands in for RevenueCat's StoreTransaction (com.revenuecat:purchases): a completed store purchase. The stand-in
// store completes none, so nothing makes one.
package com.revenuecat.purchases.models;

import java.util.List;

public class StoreTransaction {
    private final String orderId;
    private final String purchaseToken;
    private final List<String> skus;

    StoreTransaction(String orderId, String purchaseToken, List<String> skus) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.skus = skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getSkus() {
        return skus;
    }
}
