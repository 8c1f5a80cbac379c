package com.dortatro.ningyou;

import com.dortatro.ningyou.manager.NYAdManager;

/**
 * Main-thread job from NYDataAPI.startAds: placement holds appToken, position holds adToken, and
 * preload holds the single flag.
 */
public final class StartAdsTask implements Runnable {
  private final String placement;
  private final String position;
  private final boolean preload;

  public StartAdsTask(String placement, String position, boolean preload) {
    this.placement = placement;
    this.position = position;
    this.preload = preload;
  }
  @Override
  public final void run() {
    NYAdManager.getInstance().startAds(placement, position, preload);
  }
}
