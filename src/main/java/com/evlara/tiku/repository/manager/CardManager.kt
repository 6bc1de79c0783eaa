/*
 * Builds the card list by fetching a public list and a private list and copying the private
 * custom_res into the public response before passing it to the caller. The public list is cached
 * in memory and in a JSON file in the app cache directory, and the API is called only when neither
 * cache yields a response. The chosen card is kept as JSON in preferences under one key that is
 * saved, read and cleared here.
 */
package com.evlara.tiku.repository.manager

import android.text.TextUtils
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.ResourceVersion
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.model.CardMetaResp
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.ui.App
import com.google.gson.Gson
import java.io.File

object CardManager {
    private var cachePublicKnowledge: CardMetaResp? = null

    // 公共列表与私有列表合并后回调
    fun fetchCardList(block: (CardMetaResp?) -> Unit) {
        fetchPublicCardList { publicResp ->
            fetchPrivateCardList { privateListResp ->
                publicResp?.custom_res = privateListResp?.custom_res ?: ArrayList()
                block(publicResp)
            }
        }
    }

    fun fetchPublicCardList(block: (CardMetaResp?) -> Unit) {
        // The memory copy is reused only when its public_res is non-empty, otherwise the file is
        // tried.
        if (cachePublicKnowledge != null && cachePublicKnowledge!!.public_res.isNotEmpty()) {
            block(cachePublicKnowledge)
            return
        }
        val mDir = App.ctx.cacheDir // 缓存目录
        val cacheKnowledge = File(mDir, "public_knowledge.json") // 缓存列表
        if (cacheKnowledge.exists()) {
            val cKnowlTxt = CommonUtils.readTextFile(cacheKnowledge)
            try {
                cachePublicKnowledge = Gson().fromJson(cKnowlTxt, CardMetaResp::class.java)
                block(cachePublicKnowledge)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        ApiCenter.get().loadKnowledgeList().dealHttp { knowledge, _, _ ->
            if (knowledge != null && knowledge.public_res.isNotEmpty()) {
                // Only a non-empty response is cached, but the callback always receives the
                // response, even null.
                cachePublicKnowledge = knowledge
                val cacheTxt = Gson().toJson(knowledge)
                CommonUtils.writeTextFile(cacheKnowledge, cacheTxt)
            }
            block(knowledge)
        }
    }

    fun selectCard(wordCard: WordCard) {
        val clone = wordCard.eraseContent()
        val json = Gson().toJson(clone)
        App.ctx.save("cnf_knowledge_select", json)
    }

    private fun fetchPrivateCardList(block: (CardMetaResp?) -> Unit) {
        ApiCenter.get().fetchCardList(true).dealHttp { resp, _, _ ->
            resp?.custom_res?.forEach {
                // Each custom resource's uuid and version is saved before the callback runs.
                AppDatabase.get().resourceVersionDao().save(ResourceVersion(it.uuid, it.version))
            }
            block(resp)
        }
    }

    fun getSelectCard(): WordCard? {
        val json = App.ctx.fetchPref("cnf_knowledge_select", "")
        // The empty string written by resetSelectKnowledgeCard means no selection.
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            Gson().fromJson(json, WordCard::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun resetSelectKnowledgeCard() {
        App.ctx.save("cnf_knowledge_select", "")
    }
}
