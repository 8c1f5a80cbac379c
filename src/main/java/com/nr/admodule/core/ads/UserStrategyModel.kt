/*
 * Pairs an optional AdUnitVo with an optional list of AdUnitVir, serializable as one object.
 */
package com.nr.admodule.core.ads

import java.io.Serializable

data class UserStrategyModel(
    var adUnitVo: AdUnitVo?,//广告单元对象
    var adUnits: MutableList<AdUnitVir>?,//ADUnit 集合
) : Serializable {
    companion object {
        private const val serialVersionUID = 1436985898925560785L
    }
}
