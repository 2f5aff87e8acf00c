// Stands in for RevenueCat's PackageType (com.revenuecat:purchases): the package types the paywalls tell apart.
package com.revenuecat.purchases;

public enum PackageType {
    /**
     * RevenueCat also has WEEKLY, TWO_MONTH, THREE_MONTH, SIX_MONTH and UNKNOWN.
     */
    MONTHLY, ANNUAL, LIFETIME, CUSTOM
}
