/*
 * Fetches app configuration from the API and hands each result to the caller's callback when
 * dealHttp delivers the response. The home page fetch also caches hot search keys and stores each
 * resource URL in the rpw_config preferences, with its host rewritten to the mirror.
 * fetchExportPdfRpw reads one of those stored entries back and falls back to a fixed default when
 * no such entry is stored.
 */
package com.evlara.tiku.repository.manager

import android.content.SharedPreferences
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.save
import com.evlara.tiku.model.ConfigUpgrade
import com.evlara.tiku.model.HomeGroup
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.ui.App

object ConfigManager {

    fun fetchHomePage(shortCache: Boolean, block: (HomeGroup?) -> Unit) {
        val call = ApiCenter.get()
            .fetchHomePage(
                if (shortCache) "max-age=60"
                else "max-age=6000"
            )
        call.dealHttp { group: HomeGroup?, _: Int, _: String ->
            group?.run {
                try {
                    App.ctx.save(
                        "cnf_search_hot",
                        JsonUtil.toJson(hot_key)
                    )
                    localSp().edit().run {
                        rpw_config.forEach {
                            // 资源镜像
                            val mirrorUrl =
                                it.url.replace(
                                    "https://static-origin.example",
                                    "https://cdn-mirror.example"
                                )
                            putString(it.name, mirrorUrl)
                        }
                        apply()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs even for a null group, so callers must handle null.
            block(group)
        }
    }

    fun fetchNoteShareUrl(noteId: String, block: (String) -> Unit) {
        val call = ApiCenter.get().obtainNoteShareUrl(noteId)
        call.dealHttp { url: String?, code: Int, _: String ->
            if (code == 200 && !url.isNullOrEmpty()) {
                block(url)
            } else {
                block("")
            }
        }
    }

    fun fetchUpgrade(block: (ConfigUpgrade?) -> Unit) {
        val call = ApiCenter.get().fetchAppUpgrade()
        call.dealHttp { upgradeInfo: ConfigUpgrade?, _: Int, _: String ->
            block(upgradeInfo)
        }
    }

    internal fun localSp(): SharedPreferences = App.ctx.getSharedPreferences("rpw_config", 0)

    private const val RPW_EXPORT_PAPER = "EXPORT_PAPER"

    fun fetchExportPdfRpw(): String? {
        val configName = localSp().getString(RPW_EXPORT_PAPER, "")
        return if (configName.isNullOrEmpty())
            "https://cdn-mirror.example/res/package/export-paper-v1.rpw"
        else configName
    }

}
