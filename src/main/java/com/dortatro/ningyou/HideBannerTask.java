/*
 * Queued by NYDataAPI.hideBanner; hides the banner through NYAdManager's singleton.
 */
package com.dortatro.ningyou;

import com.dortatro.ningyou.manager.NYAdManager;

public final class HideBannerTask implements Runnable {
  @Override
  public final void run() {
    NYAdManager.getInstance().hideBanner();
  }
}
