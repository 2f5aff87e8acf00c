// Stands in for RevenueCat's CustomerInfo (com.revenuecat:purchases): what the customer owns. Unpaid unless a test
// called Purchases.setPaidForTest, and then one active subscription granting one entitlement.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.Transaction;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomerInfo {
    final String paidProduct;
    private final EntitlementInfos entitlements;

    CustomerInfo(String paidEntitlement, String paidProduct) {
        this.paidProduct = paidProduct;
        Map<String, EntitlementInfo> all = new HashMap<>();
        if (paidEntitlement != null) {
            all.put(paidEntitlement, new EntitlementInfo(paidEntitlement, paidProduct));
        }
        entitlements = new EntitlementInfos(all);
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    public Set<String> getActiveSubscriptions() {
        return paidProduct == null ? Collections.emptySet() : Collections.singleton(paidProduct);
    }

    public Set<String> getAllPurchasedSkus() {
        // Same as the active subscriptions here, while RevenueCat's set also holds expired
        // subscriptions and one-time purchases.
        return getActiveSubscriptions();
    }

    public List<Transaction> getNonSubscriptionTransactions() {
        return Collections.emptyList();
    }
}
