package com.appsflyer.api;

/** Stand-in for the AppsFlyer purchase connector's store choice. */
public enum Store {
    GOOGLE
}
