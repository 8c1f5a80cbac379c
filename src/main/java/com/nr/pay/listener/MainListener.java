package com.nr.pay.listener;

/**
 * Implemented by MainPay; destory() tears down the current recharge and dialog.
 */
public interface MainListener {

    void changeStatus(String status);

    void destory();
}
