package com.nr.pay.utils;

import com.ny.data.Logger;

/**
 * Debug log of the payment steps, through the data library's log switch.
 */
public class PayLog {

    public static void d(String msg) {
        Logger.debug(msg);
    }
}
