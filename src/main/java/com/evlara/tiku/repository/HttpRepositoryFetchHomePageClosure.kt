/*
 * Handles the home-page response. When a HomeGroup arrives, its hot_key is serialized with Gson
 * and saved under cnf_search_hot. The callback then receives the result, null included.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.common.save
import com.evlara.tiku.model.HomeGroup
import com.evlara.tiku.ui.App
import com.google.gson.Gson

/**
 * 获取首页数据（热搜等相关）
 */
class HttpRepositoryFetchHomePageClosure constructor(private val block: (HomeGroup?) -> Unit) : (HomeGroup?, Int, String) -> Unit {
    override fun invoke(homeGroup: HomeGroup?, code: Int, msg: String) {
        HttpRepository.apply {
            homeGroup?.apply {
                try {
                    App.ctx.save("cnf_search_hot",Gson().toJson(hot_key))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            block.invoke(homeGroup)
        }
    }
}
