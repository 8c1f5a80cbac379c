/*
 * Receives recharge progress, success, failure and checked sku details; every callback carries an
 * extra-parameters map, and the sku check also supplies localized entries.
 */
package com.nr.pay.listener;

import com.nr.pay.bean.LocalizationInfo;

import java.util.List;
import java.util.Map;

public interface RechargeStatusListener {
    void onStatusChange(int step, Map<String, Object> extraParams);

    void onSuccess(Map<String, Object> extraParams);

    void onCheckOutSkuDetails(Map<String, Object> extraParams, List<LocalizationInfo> list);

    void onFail(Map<String, Object> extraParams);

}
