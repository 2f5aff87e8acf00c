// Stands in for the Verve ad SDK's mediation VerveAdHandler (relabelled com.garrotor.advert.mediation): an activity
// hosting Verve banners, which forwards its pause and resume to the registered adapter.
package com.garrotor.advert.mediation;

public interface VerveAdHandler {
    void setVerveActivityListener(VerveActivityListener listener);
}
