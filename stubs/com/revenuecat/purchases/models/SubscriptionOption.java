// Stands in for RevenueCat's SubscriptionOption (com.revenuecat:purchases): a subscription offer with a free phase.
package com.revenuecat.purchases.models;

public class SubscriptionOption {
    private final PricingPhase freePhase;

    SubscriptionOption(PricingPhase freePhase) {
        this.freePhase = freePhase;
    }

    public PricingPhase getFreePhase() {
        return freePhase;
    }
}
