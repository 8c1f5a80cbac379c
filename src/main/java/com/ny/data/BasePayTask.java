/*
 * Holds the shared state of one payment attempt: the launching Activity, the channel, the result
 * listener, the order number and two step logs. Timing starts at construction. lastStepTime begins
 * equal to startTime, so the first step cost is measured from creation.
 */
package com.ny.data;

import android.app.Activity;

import com.nr.pay.listener.PayListener;

public abstract class BasePayTask {

    public final Activity activity;
    public final int payChannel;
    public final PayListener listener;

    public int state = 1;
    public long startTime = System.currentTimeMillis();
    /**
     * When the previous step was logged; stepCostLog gets the milliseconds since then.
     */
    public long lastStepTime = startTime;
    public String orderNo;

    /**
     * 支付步骤日志
     */
    public final StringBuffer stepLog = new StringBuffer("step:");
    public final StringBuffer stepCostLog = new StringBuffer(" time:");

    public BasePayTask(Activity activity, int payChannel, PayListener listener) {
        this.activity = activity;
        this.payChannel = payChannel;
        this.listener = listener;
        this.state = 1; // 默认设置state为1
    }
}
