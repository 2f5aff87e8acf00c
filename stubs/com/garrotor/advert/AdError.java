// Stands in for the Verve ad SDK's AdError (relabelled com.garrotor.advert): why an ad request failed.
package com.garrotor.advert;

public class AdError {
}
