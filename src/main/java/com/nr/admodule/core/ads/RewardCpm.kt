/*
 * Builds a RewardCpm from two optional JSON strings, one per list, each parsed into AgentCpm
 * entries through GsonUtils.
 */
package com.nr.admodule.core.ads

import android.text.TextUtils
import java.io.Serializable

//rev价格
data class RewardCpm(
    var rewardList: MutableList<AgentCpm>?,//RV
    var interList: MutableList<AgentCpm>?,//IV
) : Serializable {
    companion object {
        fun getRevParam(revRewardJson: String?, revInterJson: String?): RewardCpm {
            var rewardList: MutableList<AgentCpm>? = null
            var interList: MutableList<AgentCpm>? = null
            // TextUtils.isEmpty treats null and empty strings alike, so either missing string
            // leaves its list null rather than empty.
            if (!TextUtils.isEmpty(revRewardJson)) {
                rewardList = GsonUtils.getList(revRewardJson, AgentCpm::class.java)
            }
            if (!TextUtils.isEmpty(revInterJson)) {
                interList = GsonUtils.getList(revInterJson, AgentCpm::class.java)
            }

            return RewardCpm(rewardList, interList)
        }
    }
}
