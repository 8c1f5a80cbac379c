package com.dortatro.ningyou;

import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.manager.NYAdManager;

/**
 * Main-thread job from NYDataAPI.showNativeAd; placement, rect and callback go to the ad manager
 * unchanged.
 */
public final class ShowNativeAdTask implements Runnable {
  private final String placement;
  private final String rect;
  private final NYADCallback callback;

  public ShowNativeAdTask(String placement, String rect, com.dortatro.ningyou.callback.NYADCallback callback) {
    this.placement = placement;
    this.rect = rect;
    this.callback = callback;
  }
  @Override
  public final void run() {
    NYAdManager.getInstance().showNativeAd(placement, rect, callback);
  }
}
