package com.nr.datalog.global;

/**
 * Start values of the data SDK, set by the game layer from its resources.
 */
public class NRConfig {
    public String mScheme;
    public String mCampaignPrefix;
    public String mClipPrefix;
    public String mProduct;
    public String mDefaultChannelCode;
    public String mPline;
    public boolean mLogEnable;
    public String mFBAppId;
    public String mFBKeyHex;

    public NRConfig setScheme(String scheme) {
        mScheme = scheme;
        return this;
    }

    public NRConfig setCampaignPrefix(String campaignPrefix) {
        mCampaignPrefix = campaignPrefix;
        return this;
    }

    public NRConfig setClipPrefix(String clipPrefix) {
        mClipPrefix = clipPrefix;
        return this;
    }

    public NRConfig setProduct(String product) {
        mProduct = product;
        return this;
    }

    public NRConfig setDefaultChannelCode(String defaultChannelCode) {
        mDefaultChannelCode = defaultChannelCode;
        return this;
    }

    public NRConfig setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
        return this;
    }

    public NRConfig setFBAppId(String fbAppId) {
        mFBAppId = fbAppId;
        return this;
    }

    public NRConfig setFBKeyHex(String fbKeyHex) {
        mFBKeyHex = fbKeyHex;
        return this;
    }

    public boolean isLogEnabled() {
        return mLogEnable;
    }

    /**
     * The Facebook app id: the path of the Meta install referrer query.
     */
    public String getFid() {
        return mFBAppId;
    }

    /**
     * The AES key (hex) of the Meta install referrer.
     */
    public String getKeyHex() {
        return mFBKeyHex;
    }
}
