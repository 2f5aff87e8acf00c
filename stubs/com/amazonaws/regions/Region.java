// Stands in for the AWS SDK's Region (com.amazonaws:aws-android-sdk-core): a region a client sends its requests to.
package com.amazonaws.regions;

public class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    public String getName() {
        return name;
    }
}
