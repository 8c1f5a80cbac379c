package com.facebook;

/** Stand-in for the Facebook SDK's LoggingBehavior: which kinds of the SDK's work it logs. */
public enum LoggingBehavior {
    APP_EVENTS
}
