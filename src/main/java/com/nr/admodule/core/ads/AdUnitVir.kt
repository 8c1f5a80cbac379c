/*
 * Holds an agent code with its ad unit ID as a serializable value object.
 */
package com.nr.admodule.core.ads

import java.io.Serializable

//广告ID对象
data class AdUnitVir(
    var agentCode: Int,//代理商code
    var adUnitId: String,//代理商广告id
) : Serializable {
    companion object {
        private const val serialVersionUID = 5142755132914250988L
    }
}
