package com.ny.data;

import com.nr.datalog.R;
import com.nr.pay.bean.ResultInfo;

/**
 * Reply to the order state report. Accepted, the NotifyTask consumes the purchase; refused or not
 * reached, the recharge ends with 49 and the purchase stays owned for a later restore.
 */
public final class OrderStateCallback implements RequestCallback {

    public final NotifyTask notifyTask;

    public OrderStateCallback(NotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(String result) {
        notifyTask.run();
    }

    @Override
    public void onError(int code, String msg) {
        GooglePayHelper helper = notifyTask.helper;
        PayResultSender.send(helper.activity, R.string.str_fail_notify_server, new ResultInfo<>(), 49, helper.listener);
    }
}
