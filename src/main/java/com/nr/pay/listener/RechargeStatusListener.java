package com.nr.pay.listener;

import com.nr.pay.bean.LocalizationInfo;

import java.util.List;
import java.util.Map;

/**
 * Caller callbacks; each carries extraParams, and SKU checks add localized details.
 */
public interface RechargeStatusListener {
    void onStatusChange(int step, Map<String, String> extraParams);

    void onSuccess(Map<String, String> extraParams);

    void onCheckOutSkuDetails(Map<String, String> extraParams, List<LocalizationInfo> list);

    void onFail(Map<String, String> extraParams);

}
