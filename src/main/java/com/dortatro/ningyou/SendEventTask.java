package com.dortatro.ningyou;

import com.dortatro.ningyou.analytics.NYAnalyticsManager;

/**
 * Main-thread job from NYDataAPI.sendEvent: eventName holds key, eventParam holds values, and
 * eventCount holds isRealTime.
 */
public final class SendEventTask implements Runnable {
  private final String eventName;
  private final String eventParam;
  private final int eventCount;

  public SendEventTask(String eventName, String eventParam, int eventCount) {
    this.eventName = eventName;
    this.eventParam = eventParam;
    this.eventCount = eventCount;
  }
  @Override
  public final void run() {
    NYAnalyticsManager.sendEvent_new(eventName, eventParam, eventCount);
  }
}
