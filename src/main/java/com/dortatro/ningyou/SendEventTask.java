package com.dortatro.ningyou;

import com.dortatro.ningyou.analytics.NYAnalyticsManager;

/**
 * Main-thread job from NYDataAPI.sendEvent; eventName, eventParam and reportType go to the
 * analytics manager unchanged.
 */
public final class SendEventTask implements Runnable {
  private final String eventName;
  private final String eventParam;
  private final int reportType;

  public SendEventTask(String eventName, String eventParam, int reportType) {
    this.eventName = eventName;
    this.eventParam = eventParam;
    this.reportType = reportType;
  }
  @Override
  public final void run() {
    NYAnalyticsManager.sendEvent_new(eventName, eventParam, reportType);
  }
}
