package com.applovin.mediation;

/** Stand-in for AppLovin MAX: why a load or a show failed. */
public interface MaxError {
    int getCode();

    String getMessage();
}
