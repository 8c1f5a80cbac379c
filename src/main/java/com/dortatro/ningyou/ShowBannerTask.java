package com.dortatro.ningyou;

import com.dortatro.ningyou.manager.NYAdManager;

/**
 * Main-thread job from NYDataAPI.showBanner; placement and position go to the ad manager
 * unchanged.
 */
public final class ShowBannerTask implements Runnable {
  private final String placement;
  private final String position;

  public ShowBannerTask(String placement, String position) {
    this.placement = placement;
    this.position = position;
  }
  @Override
  public final void run() {
    NYAdManager.getInstance().showBanner(placement, position);
  }
}
