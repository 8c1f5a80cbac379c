package com.ny.data;

import java.util.HashMap;

/**
 * Logs a page view as tag 101 and makes pageType the logger's current page.
 */
public final class PageViewTask
  implements Runnable
{
  public final NRLogger logger;
  public final String pageType;
  public final HashMap params;
  public final String trackId;

  public PageViewTask(NRLogger paramNRLogger, String paramString, HashMap paramHashMap)
  {
    logger = paramNRLogger;
    pageType = paramString;
    params = paramHashMap;
    // trackId is always null, so "trackid" is always sent as "".
    trackId = null;
  }

  @Override
  public final void run() {
    NRLogger localNRLogger = logger;
    // The previous page is read before it is overwritten so it can go out as "prev". On the first
    // view it is "".
    String str = localNRLogger.currentPage;
    localNRLogger.currentPage = pageType;

    SdkLog.info("NRLog  s-logPv ptype:" + pageType + " map:" + params);
    HashMap localHashMap = NRLogger.buildCommonParams();
    localHashMap.put("tag", Integer.valueOf(101));
    localHashMap.put("ltime", Long.valueOf(System.currentTimeMillis() / 1000L));
    localHashMap.put("prev", NRLogger.nullToEmpty(str));
    localHashMap.put("ptype", pageType);
    localHashMap.put("map", params);
    localHashMap.put("trackid", NRLogger.nullToEmpty(trackId));
    logger.enqueue(localHashMap, 101);
  }
}
