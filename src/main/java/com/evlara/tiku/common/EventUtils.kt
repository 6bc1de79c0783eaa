package com.evlara.tiku.common

/**
 * Analytics events of the app, reported through UmengUtils.
 */
object EventUtils {

    fun getMoreAnalysisQuota() {
        UmengUtils.get().onEvent("get_more_analysis_quota")
    }
}
