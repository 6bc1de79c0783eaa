/*
 * Passes the upgrade configuration, or null when none arrived, directly to the callback without
 * checking code or msg.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.ConfigUpgrade

/**
 * 更新信息拉取回调
 */
class HttpRepositoryFetchUpgradeClosure constructor(private val block: (ConfigUpgrade?) -> Unit) : (ConfigUpgrade?, Int, String) -> Unit {
    override fun invoke(config: ConfigUpgrade?, code: Int, msg: String) {
        HttpRepository.apply {
            block(config)
        }
    }
}
