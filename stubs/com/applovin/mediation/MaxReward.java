// Stands in for AppLovin MAX's MaxReward (com.applovin:applovin-sdk): the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
