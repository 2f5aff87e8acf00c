// Stands in for the Verve ad SDK's mediation VerveCustomEventBase (relabelled com.garrotor.advert.mediation): the
// checks the Verve adapters run on what Google mediation hands them.
package com.garrotor.advert.mediation;

import android.app.Activity;

public abstract class VerveCustomEventBase {
    protected void validateActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Verve ads need an activity");
        }
    }

    protected void validateExtras(Object extras) {
        if (!(extras instanceof VerveExtras) || ((VerveExtras) extras).getPartnerKeyword() == null) {
            throw new IllegalArgumentException("Verve ads need VerveExtras with a partner keyword");
        }
    }
}
