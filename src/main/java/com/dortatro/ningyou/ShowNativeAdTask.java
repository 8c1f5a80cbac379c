package com.dortatro.ningyou;

import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.manager.NYAdManager;

/**
 * Main-thread job from NYDataAPI.showNativeAd: placement holds notChoose, and position holds that
 * method's placement argument.
 */
public final class ShowNativeAdTask implements Runnable {
  private final String placement;
  private final String position;
  private final NYADCallback callback;

  public ShowNativeAdTask(String placement, String position, com.dortatro.ningyou.callback.NYADCallback callback) {
    this.placement = placement;
    this.position = position;
    this.callback = callback;
  }
  @Override
  public final void run() {
    NYAdManager.getInstance().showNativeAd(placement, position, callback);
  }
}
