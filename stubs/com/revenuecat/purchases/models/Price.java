// Stands in for RevenueCat's Price (com.revenuecat:purchases): an amount in micros, its currency, and the amount
// formatted for the device's locale.
package com.revenuecat.purchases.models;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Price {
    private final long amountMicros;
    private final String currencyCode;

    Price(long amountMicros, String currencyCode) {
        this.amountMicros = amountMicros;
        this.currencyCode = currencyCode;
    }

    public String getFormatted() {
        // Built from the device locale here; RevenueCat's formatted price comes from the store.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(amountMicros / 1_000_000.0);
    }

    public long getAmountMicros() {
        return amountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
