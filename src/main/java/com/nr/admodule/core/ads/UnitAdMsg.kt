/*
 * Serializable description of one ad unit: its ID, two integer settings and an optional
 * TracksBean, null by default.
 */
package com.nr.admodule.core.ads

import java.io.Serializable

data class UnitAdMsg(
    var adUnitId: String,//广告单位id
    var fuseTimes: Int,//广告单元熔断次数
    var requestSort: Int,//请求顺序
    var tracks: TracksBean? = null, //轨道格式对象
) :Serializable{
    companion object{
        private const val serialVersionUID = -5226933210500108329L
    }

}
