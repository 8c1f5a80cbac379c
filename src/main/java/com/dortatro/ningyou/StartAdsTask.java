package com.dortatro.ningyou;

import com.dortatro.ningyou.manager.NYAdManager;

/**
 * Main-thread job from NYDataAPI.startAds; appToken, adToken and single go to the ad manager
 * unchanged.
 */
public final class StartAdsTask implements Runnable {
  private final String appToken;
  private final String adToken;
  private final boolean single;

  public StartAdsTask(String appToken, String adToken, boolean single) {
    this.appToken = appToken;
    this.adToken = adToken;
    this.single = single;
  }
  @Override
  public final void run() {
    NYAdManager.getInstance().startAds(appToken, adToken, single);
  }
}
