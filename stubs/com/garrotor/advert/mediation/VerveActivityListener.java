// Stands in for the Verve ad SDK's mediation VerveActivityListener (relabelled com.garrotor.advert.mediation): an
// adapter that follows its host activity's pause and resume.
package com.garrotor.advert.mediation;

public interface VerveActivityListener {
    void onPause();

    void onResume();
}
