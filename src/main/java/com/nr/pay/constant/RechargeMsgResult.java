package com.nr.pay.constant;

/**
 * Keys of the recharge parameters.
 */
public final class RechargeMsgResult {
    /** Which flow: "2" recharge, "21" restore, "200" price check. */
    public static final String RECHARGE_WAY = "recharge_way";
}
