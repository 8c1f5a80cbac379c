package com.nr.admodule.core.ads;

/*
 *预加载的回调事件
 */
public interface PreloadAdsListener {
    void startPreload(String adId);
    /**
     * MaxAdUtils passes the id of the unit it loaded.
     */
    void preloadSuccess(String adId);
    //某一个广告ID预加载失败
    void preloadFailed(String adId);
}
