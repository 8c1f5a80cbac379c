package com.nr.admodule.core.ads

import java.io.Serializable

//代理商价格
data class AgentCpm(
    var a: Int,//代理商
    var c: Double//价格
) : Serializable
