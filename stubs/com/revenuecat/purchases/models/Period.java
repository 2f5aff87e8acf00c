// Stands in for RevenueCat's Period (com.revenuecat:purchases): a billing period read from an ISO 8601 duration
// such as P1M or P7D.
package com.revenuecat.purchases.models;

public class Period {
    public enum Unit { DAY, WEEK, MONTH, YEAR }

    private final int value;
    private final Unit unit;

    Period(String iso8601) {
        value = Integer.parseInt(iso8601.substring(1, iso8601.length() - 1));
        unit = Unit.values()["DWMY".indexOf(iso8601.charAt(iso8601.length() - 1))];
    }

    public int getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }
}
