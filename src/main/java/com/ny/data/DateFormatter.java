package com.ny.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public final class DateFormatter {
    public static String format(long epochMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(epochMillis));
    }
}
