/*
 * Callback that receives a payment result as a NotifyInfo.
 */
package com.nr.pay.listener;

import com.nr.pay.bean.NotifyInfo;

public interface EbanxStatusListener {
    void handlePayResult(NotifyInfo info);
}
