package com.facebook;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's settings, which have no SDK behind them here: it keeps what the
 * code sets, for a reader to see.
 */
public final class FacebookSdk {

    public static volatile boolean autoInitEnabled;
    public static volatile boolean fullyInitialized;
    public static volatile boolean autoLogAppEventsEnabled = true;
    public static volatile boolean debugEnabled;
    public static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
