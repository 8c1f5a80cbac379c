/*
 * Server strategy entry for one ad type. buildAdUnitVo turns its timing, sort order and unit array
 * into an AdUnitVo.
 */
package com.dortatro.ningyou.uitls;

import java.util.List;

// 广告配置结构
public class AdvertiseUnitIdConfig {
    public int adType;
    public AdUnitConfig[] adConfig;
    public List<String> adSortList; // 广告媒体排序方式
    public boolean useSort;

    public int sentinelSeconds;
    public int backgroundLoopCount;
    public int reqGapMs;
    public int loopGapSeconds;
    public AdMatchConfig adMatchConfig;
}
