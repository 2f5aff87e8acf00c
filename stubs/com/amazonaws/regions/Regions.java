// Stands in for the AWS SDK's Regions (com.amazonaws:aws-android-sdk-core): the region names the code uses.
package com.amazonaws.regions;

public enum Regions {
    US_WEST_2("us-west-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
