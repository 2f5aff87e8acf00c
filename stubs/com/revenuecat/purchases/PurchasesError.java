// Stands in for RevenueCat's PurchasesError (com.revenuecat:purchases): why a billing call failed.
package com.revenuecat.purchases;

public class PurchasesError {
    private final String message;

    PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PurchasesError: " + message;
    }
}
