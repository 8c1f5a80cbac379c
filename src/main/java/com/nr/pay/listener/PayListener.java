/*
 * Callbacks for payment progress steps, the final result, and completion of Google setup.
 */
package com.nr.pay.listener;

import com.nr.pay.bean.ResultInfo;

public interface PayListener {
    void statusChange(int step, String msg);
    boolean onResult(ResultInfo resultInfo);
    void initGoogleDone();
    void rechargeStatus(int step);
}
