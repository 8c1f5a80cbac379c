/*
 * Holds the string keys, status codes and revenue categories shared by the analytics senders,
 * grouped into nested constant classes so event payloads across the SDK use the same names.
 */
package com.dortatro.ningyou.analytics;

public class NYAnalytics {

    /**
     * Event names passed to the send methods; the two revenue names are what logPay emits, one
     * after the other, for a single purchase.
     */
    public static class EventName{
        public static final String REVENUE = "iap_revenue";
        public static final String EVENTREVENUE = "event_revenue";
        public static final String SDK_Server_Login = "sdk_server_login";
        public static final String SDK_Init_Suc = "sdk_init_suc";
    }
    /** 事件公共参数 */
    public static class EventParam {
        /**
         * Status values written under STATUS; the AppsFlyer start-up code sends 0 before starting,
         * then 1 on success or 2 on failure, all under one event name.
         */
        public static final int STATUS_START = 0;
        public static final int STATUS_SUC = 1;
        public static final int STATUS_FAIL = 2;
        public static final String STATUS = "status";
        public static final String REVENUE_TYPE = "revenue_type";
        public static final String PURCHASE_PRICE = "purchase_price1";
        public static final String PURCHASE_POSITION = "purchase_position";
        public static final String DESC = "desc";
        public static final String NETWORK_NAME = "networkName";
        public static final String NETWORK_PLACEMENT = "networkPlacement";
        public static final String AD_UNIT = "ad_unit";
        public static final String AD_POSITION = "ad_position";
        public static final String AD_REVENUE = "ad_revenue1";
        public static final String CREATIVE_ID = "creative_id";
        public static final String COUNTRY = "country";
    }

    /**
     * Values for REVENUE_TYPE; only Purchase is set by the shown code.
     */
    public static class RevenueType {
        public static final String Purchase = "Purchase";
        public static final String Banner = "Banner";
        public static final String Inter = "Inter";
        public static final String Reward = "Reward";
        public static final String Native = "Native";
    }
}
