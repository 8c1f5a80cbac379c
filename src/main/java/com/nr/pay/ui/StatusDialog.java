package com.nr.pay.ui;

import android.app.Dialog;
import android.content.Context;

import com.nr.datalog.R;

/**
 * The loading dialog shown while a recharge runs; MainPay closes it.
 */
public class StatusDialog extends Dialog {

    public StatusDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.layout_status_dialog);
    }
}
