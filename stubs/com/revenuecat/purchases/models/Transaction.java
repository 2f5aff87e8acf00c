// Stands in for RevenueCat's Transaction (com.revenuecat:purchases): a one-time purchase in the customer's history.
// The stand-in customer has none.
package com.revenuecat.purchases.models;

import java.util.Date;

public class Transaction {
    private final String productId;
    private final Date purchaseDate;
    private final String revenuecatId;

    Transaction(String productId, Date purchaseDate, String revenuecatId) {
        this.productId = productId;
        this.purchaseDate = purchaseDate;
        this.revenuecatId = revenuecatId;
    }

    public String getProductId() {
        return productId;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public String getRevenuecatId() {
        return revenuecatId;
    }
}
