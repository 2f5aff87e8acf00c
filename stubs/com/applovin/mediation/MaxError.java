// Stands in for AppLovin MAX's MaxError (com.applovin:applovin-sdk): why an ad did not load.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError: " + message;
    }
}
