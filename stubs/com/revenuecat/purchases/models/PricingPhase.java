// Stands in for RevenueCat's PricingPhase (com.revenuecat:purchases): one phase of a subscription offer.
package com.revenuecat.purchases.models;

public class PricingPhase {
    private final Period billingPeriod;

    PricingPhase(Period billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public Period getBillingPeriod() {
        return billingPeriod;
    }
}
