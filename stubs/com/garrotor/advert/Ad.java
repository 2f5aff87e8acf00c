// Stands in for the Verve ad SDK's Ad (relabelled com.garrotor.advert), an ad service: a shown ad. It serves none.
package com.garrotor.advert;

public interface Ad {
}
