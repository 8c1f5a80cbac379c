package com.nr.pay.listener;

/**
 * Implemented by MainPay; destroy() tears down the current recharge and dialog.
 */
public interface MainListener {

    void changeStatus(String status);

    void destroy();
}
