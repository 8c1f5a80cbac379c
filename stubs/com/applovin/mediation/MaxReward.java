package com.applovin.mediation;

/** Stand-in for AppLovin MAX: the reward a rewarded ad grants (the code reads none of it). */
public interface MaxReward {
}
