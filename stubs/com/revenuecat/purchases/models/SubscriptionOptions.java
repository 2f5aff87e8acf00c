// Stands in for RevenueCat's SubscriptionOptions (com.revenuecat:purchases): the ways a subscription can be bought.
package com.revenuecat.purchases.models;

public class SubscriptionOptions {
    private final SubscriptionOption freeTrial;

    SubscriptionOptions(Period freeTrialPeriod) {
        freeTrial = freeTrialPeriod == null ? null : new SubscriptionOption(new PricingPhase(freeTrialPeriod));
    }

    /** The option that starts with a free phase, or null when the product has no free trial. */
    public SubscriptionOption getFreeTrial() {
        return freeTrial;
    }
}
