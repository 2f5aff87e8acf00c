// Stands in for RevenueCat's EntitlementInfo (com.revenuecat:purchases): one entitlement the customer holds.
package com.revenuecat.purchases;

import java.util.Date;

public class EntitlementInfo {
    private final String identifier;
    private final String productIdentifier;

    EntitlementInfo(String identifier, String productIdentifier) {
        this.identifier = identifier;
        this.productIdentifier = productIdentifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isActive() {
        // Always true in this stub, unlike RevenueCat, where an entitlement past its expiration
        // date is inactive.
        return true;
    }

    /** A renewing subscription without a known end. */
    public Date getExpirationDate() {
        return null;
    }

    public Date getUnsubscribeDetectedAt() {
        return null;
    }

    public Date getBillingIssueDetectedAt() {
        return null;
    }

    @Override
    public String toString() {
        return "EntitlementInfo(identifier=" + identifier + ", isActive=true, productIdentifier=" + productIdentifier + ")";
    }
}
