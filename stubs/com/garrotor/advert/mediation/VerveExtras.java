// Stands in for the Verve ad SDK's mediation VerveExtras (relabelled com.garrotor.advert.mediation): the partner
// keyword and category an app hands the Verve adapters through Google mediation.
package com.garrotor.advert.mediation;

import com.garrotor.advert.AdRequest;

public class VerveExtras {
    private String partnerKeyword;
    private String category;

    public String getPartnerKeyword() {
        return partnerKeyword;
    }

    public void setPartnerKeyword(String partnerKeyword) {
        this.partnerKeyword = partnerKeyword;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public AdRequest createAdRequest() {
        return new AdRequest(partnerKeyword, category);
    }
}
