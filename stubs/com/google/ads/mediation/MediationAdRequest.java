package com.google.ads.mediation;

// Stand-in for the legacy AdMob MediationAdRequest handed to custom events (the adapters here read nothing from it).
public class MediationAdRequest {
}
