// Stands in for RevenueCat's ProductType (com.revenuecat:purchases): subscription or one-time product.
package com.revenuecat.purchases;

public enum ProductType {
    /**
     * RevenueCat also has UNKNOWN.
     */
    SUBS, INAPP
}
