/*
 * Main-thread job from NYDataAPI.showReward; when run, it passes the stored placement and callback
 * unchanged to NYAdManager.showReward, which fires the callback.
 */
package com.dortatro.ningyou;

import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.manager.NYAdManager;

public final class ShowRewardTask implements Runnable {
  private final String placement;
  private final NYADCallback callback;

  public ShowRewardTask(String placement, com.dortatro.ningyou.callback.NYADCallback callback) {
    this.placement = placement;
    this.callback = callback;
  }
  @Override
  public final void run() {
    NYAdManager.getInstance().showReward(placement, callback);
  }
}
