/*
 * Serializable ad unit settings: interval and count values, a display order list, and an optional
 * list of UnitAdMsg entries.
 */
package com.nr.admodule.core.ads

import java.io.Serializable

data class AdUnitVo(
    var fuseTime: Int,//广告单元熔断次数
    var trainIntervalLimit: Int,//加载间隔时间基数
    var requestIntervalTime: Long,//加载间隔时间
    var trainIntervalTime: Long,//轮播间隔时间
    var viewSortFlag: Int, //优先展示标识
    var viewSortList: MutableList<String>,//展示队列
    var adUnitList: MutableList<UnitAdMsg>?,//广告单位对象集合
) : Serializable {
    companion object {
        private const val serialVersionUID = -412936077100855385L
    }
}
