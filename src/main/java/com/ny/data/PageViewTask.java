/*
 * A Runnable that records a page view. It swaps the logger's currentPage for the new page type and
 * enqueues a tag 101 payload carrying the previous page, the new one and the caller's map. trackId
 * is always null here, so trackid is sent empty.
 */
package com.ny.data;

import java.util.HashMap;

public final class PageViewTask
  implements Runnable
{
  public final NRLogger logger;
  public final String pageType;
  public final HashMap params;
  public final String trackId;

  public PageViewTask(NRLogger logger, String pageType, HashMap params)
  {
    this.logger = logger;
    this.pageType = pageType;
    this.params = params;
    trackId = null;
  }

  @Override
  public final void run() {
    String prevPage = logger.currentPage;
    logger.currentPage = pageType;

    SdkLog.info("NRLog  s-logPv ptype:" + pageType + " map:" + params);
    HashMap payload = NRLogger.buildCommonParams();
    payload.put("tag", Integer.valueOf(101));
    payload.put("ltime", Long.valueOf(System.currentTimeMillis() / 1000L));
    // The first page view has no previous page, so prev is sent empty.
    payload.put("prev", NRLogger.nullToEmpty(prevPage));
    payload.put("ptype", pageType);
    payload.put("map", params);
    payload.put("trackid", NRLogger.nullToEmpty(trackId));
    logger.enqueue(payload, 101);
  }
}
