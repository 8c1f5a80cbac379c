package com.ny.data;

import android.app.Activity;

import com.nr.pay.bean.ResultInfo;
import com.nr.pay.listener.PayListener;

/**
 * Hands a payment result, with its message from the string resources, to the PayListener.
 */
public final class PayResultSender {

    public static void send(Activity activity, int stringRes, ResultInfo<?> info, int code, PayListener listener) {
        listener.onResult(info.error(code, activity.getString(stringRes)));
    }
}
