// Stands in for the Verve ad SDK's AdRequest (relabelled com.garrotor.advert): what an ad is asked for.
package com.garrotor.advert;

public class AdRequest {
    private final String partnerKeyword;
    private final String category;

    public AdRequest(String partnerKeyword, String category) {
        this.partnerKeyword = partnerKeyword;
        this.category = category;
    }

    @Override
    public String toString() {
        return "AdRequest(" + partnerKeyword + ", " + category + ")";
    }
}
