// Stand-in for the legacy AdMob MediationAdRequest handed to custom events (the adapters here read nothing from it).
package com.google.ads.mediation;

/**
 * Empty here; the real request carries targeting such as keywords, gender and test mode.
 */
public class MediationAdRequest {
}
