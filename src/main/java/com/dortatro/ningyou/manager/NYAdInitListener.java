/*
 * Waits for the ad SDK to report that it has finished initialising, then marks the shared
 * NYAdManager as started and asks it to load its ad units, in that order.
 */
package com.dortatro.ningyou.manager;

import com.nr.admodule.core.MaxApi;
import com.dortatro.ningyou.uitls.NYLogHelper;

public final class NYAdInitListener implements MaxApi.ADInitListener {
    public final NYAdManager adManager;

    public NYAdInitListener(NYAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onSdkInit() {
        NYLogHelper.printI("AppLovinSdk 初始化完成,初始化广告 ");
        adManager.started = true;
        adManager.loadAdUnits();
    }
}
