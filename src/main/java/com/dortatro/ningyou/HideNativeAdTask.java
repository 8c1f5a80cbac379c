/*
 * Queued by NYDataAPI.hideNativeAd; hides the native ad through NYAdManager's singleton.
 */
package com.dortatro.ningyou;

import com.dortatro.ningyou.manager.NYAdManager;

public final class HideNativeAdTask implements Runnable {
  @Override
  public final void run() {
    NYAdManager.getInstance().hideNativeAd();
  }
}
