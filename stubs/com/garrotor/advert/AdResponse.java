// Stands in for the Verve ad SDK's AdResponse (relabelled com.garrotor.advert): the answer to an ad request.
package com.garrotor.advert;

public class AdResponse {
}
