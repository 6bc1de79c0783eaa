/*
 * Tracks the current user's review progress on each section of a word card, using a local
 * database, a JSON file cache of card content and a remote API. findWordCard reads the content
 * from a cache file keyed by card id and resource version, or fetches it and writes it to that
 * file. findCardReview merges the content with the stored per-section counters, and
 * findCardReviewRandom picks unmastered sections from the result. saveCardReview bumps a counter
 * and clears the synced flag, and uploadKnowledgeHistory later pushes those rows and marks them
 * synced when the server replies with 200.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.buildId
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.dealHttpThread
import com.evlara.tiku.model.CardReview
import com.evlara.tiku.model.CardReviewHistory
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.ui.App

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CardReviewManager {


    /**
     * Reports true only when the card has at least one stored row and every stored row is
     * mastered, so an empty card gives false. Example: rows with right/wrong of 5/2 and 3/1 give 5
     * > 4 mastered and 3 > 3 not, so one of two rows is mastered and the result is false.
     */
    fun checkMasterAll(cardId: String, block: (Boolean) -> Unit) {
        val uid = UserManager.fetchUserId()
        val allCard = AppDatabase.get().cardReviewDao()
            .findCardAll(cardId, uid)
        // a section counts as mastered once right answers exceed wrong ones by more than two
        val masterCount = allCard.count {
            it.rightCount > it.wrongCount + 2
        }
        val current = AppDatabase.get().cardReviewDao()
            .findCardAll(cardId, uid)
        block(masterCount == current.size && current.isNotEmpty())
    }

    /**
     * The server delete runs first. Local review rows and card metadata are removed, and the
     * "notify_delete_card" signal is posted, only on a 200 reply, so a failed call leaves local
     * data untouched and reports false.
     */
    fun deleteCard(cardId: String, block: (Boolean) -> Unit) {
        ApiCenter.get()
            .deleteKnowledge(cardId)
            .dealHttp { _, code, _ ->
                if (code != 200) {
                    block(false)
                    return@dealHttp
                }
                AppDatabase.get().cardReviewDao()
                    .deleteCard(cardId, UserManager.fetchUserId())
                AppDatabase.get().cardMetaDao()
                    .delete(cardId)
                CommonUtils.postSignalData("notify_delete_card", cardId)
                block(true)
            }
    }

    /**
     * Builds one summary per card id that has stored rows for the user, and returns an empty list
     * straight away when there are none. Totals count stored rows only, not every section in the
     * card content.
     */
    fun fetchCardReviewHistory(block: (List<CardReviewHistory>) -> Unit) {
        val uid = UserManager.fetchUserId()
        val cardIds = AppDatabase.get()
            .cardReviewDao()
            .findCardIds(uid)
        if (cardIds.isEmpty()) {
            block(listOf())
            return
        }

        val histories = mutableListOf<CardReviewHistory>()
        cardIds.forEach { cid ->
            val all = AppDatabase.get()
                .cardReviewDao()
                .findCardAll(cid, uid)
            val name = AppDatabase.get()
                .cardMetaDao()
                .findName(cid)
            val total = all.size
            val done = all.count { it.rightCount > it.wrongCount + 2 }
            // Newest timestamp across the card's rows, or 0 when there are none.
            val lastModify = all.maxByOrNull { it.lastModify }?.lastModify ?: 0L
            // Counts rows answered at least once, right or wrong.
            val modifyCount = all.count { it.rightCount != 0 || it.wrongCount != 0 }
            val ch = CardReviewHistory(cid, name, total, done, lastModify, modifyCount)
            histories.add(ch)
        }
        block(histories)
    }

    /**
     * Computes the same summary for one card. With no stored rows, total, done, modifyCount and
     * lastModify are all 0.
     */
    fun fetchSpecialCardReviewHistory(cardId: String, block: (CardReviewHistory) -> Unit) {
        val uid = UserManager.fetchUserId()
        val all = AppDatabase.get()
            .cardReviewDao()
            .findCardAll(cardId, uid)
        val name = AppDatabase.get()
            .cardMetaDao()
            .findName(cardId)
        val total = all.size
        val done = all.count { it.rightCount > it.wrongCount + 2 }
        val lastModify = all.maxByOrNull { it.lastModify }?.lastModify ?: 0L
        val modifyCount = all.count { it.rightCount != 0 || it.wrongCount != 0 }
        val ch = CardReviewHistory(cardId, name, total, done, lastModify, modifyCount)
        block(ch)
    }

    /**
     * Visitors get an empty list without a database query.
     */
    fun findAllCard(cardId: String, block: (List<CardReview>) -> Unit) {
        if (UserManager.isVisitor()) {
            block(listOf())
            return
        }
        val uid = UserManager.fetchUserId()
        val result = AppDatabase.get().cardReviewDao().findCardAll(cardId, uid)
        block(result)
    }

    /**
     * Returns one CardReview per item of the card content, in content order, so sections never
     * answered still appear with zero counters. Stored rows matched by sectionId supply the
     * counters, the timestamp and the synced flag. A null card or empty content gives an empty
     * list.
     */
    fun findCardReview(cardId: String, block: (List<CardReview>) -> Unit) {
        val uid = UserManager.fetchUserId()
        findWordCard(cardId) {
            if (it == null || it.content.isEmpty()) {
                block(listOf())
                return@findWordCard
            }
            val reviews = mutableListOf<CardReview>()
            val cardReviews = AppDatabase.get()
                .cardReviewDao()
                .findCardAll(cardId, uid)

            val cardHandDict = mutableMapOf<String, CardReview>()
            // If two stored rows share a sectionId, the later one in the list wins.
            cardReviews.forEach { cardHandDict[it.sectionId] = it }
            it.content.forEach { w ->
                val review = CardReview()
                review.content = w.data
                review.sectionId = w.uuid
                review.uid = uid
                review.cardId = cardId
                review.buildId()
                val cr = cardHandDict[review.sectionId]
                if (cr != null) {
                    // an item's stored content is the user's own edit of it
                    if (!cr.content.isNullOrEmpty()) review.content = cr.content
                    review.wrongCount = cr.wrongCount
                    review.rightCount = cr.rightCount
                    review.lastModify = cr.lastModify
                    review.synced = cr.synced
                }
                reviews.add(review)
            }
            block(reviews)
        }
    }

    /**
     * Keeps only unmastered sections, the inverse of the mastery rule, with the fewest right
     * answers first. A limit of 0 or less means no cap. Example: limit 2 with right counts 3, 0, 1
     * yields the rows with 0 and 1.
     */
    fun findCardReviewRandom(cardId: String, limit: Int = 0, block: (List<CardReview>) -> Unit) {
        findCardReview(cardId) {
            var reviews = it.filter { review -> review.rightCount <= review.wrongCount + 2 }
                .sortedBy { review -> review.rightCount }
            if (limit > 0 && reviews.size > limit) {
                reviews = reviews.subList(0, limit)
            }
            block(reviews)
        }
    }

    fun findWordCard(cardId: String, block: (WordCard?) -> Unit) {
        val version = AppDatabase.get()
            .resourceVersionDao()
            .findResourceVersion(cardId)
        // local cache is keyed by card id and resource version
        val id = "${cardId}_${version?.version ?: 0}"
        // On a cache hit the callback runs immediately on the calling thread. Otherwise it runs
        // from dealHttpThread after the request.
        parseLocalCard(id)?.let {
            block(it)
            return
        }
        ApiCenter.get()
            .fetchKnowledge(cardId)
            .dealHttpThread { list, code, err ->
                if (list == null) {
                    block(null)
                    return@dealHttpThread
                }
                // The old file is deleted and rewritten with the fetched result as JSON. use
                // closes the stream even if the copy throws.
                val file = buildLocalCardFile(id)
                file?.let {
                    if (file.exists()) {
                        file.delete()
                    }
                    val json = JsonUtil.toJson(list)
                    BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
                        val bais = json.byteInputStream()
                        bais.copyTo(out = outputStream)
                    }
                }
                block(list)
            }
    }

    /**
     * Passes only the card id to the DAO, while the other calls here also pass the user id.
     */
    fun resetAll(cardId: String) {
        AppDatabase.get()
            .cardReviewDao()
            .resetCard(cardId)
    }

    /**
     * Loads the existing row for this user, card and section, or creates one and gives it an id
     * with buildId. It then increments one counter and stamps the current time. Setting synced to
     * 0 makes uploadKnowledgeHistory pick the row up.
     */
    fun saveCardReview(
        cardId: String,
        sectionId: String,
        right: Boolean,
    ) {
        val uid = UserManager.fetchUserId()
        val review = AppDatabase.get()
            .cardReviewDao()
            .findCard(cardId, sectionId, uid)
            ?: CardReview().apply {
                this.uid = uid
                this.sectionId = sectionId
                this.cardId = cardId
                buildId()
            }
        if (right) {
            review.rightCount += 1
        } else {
            review.wrongCount += 1
        }
        review.lastModify = System.currentTimeMillis()
        review.uid = uid
        review.synced = 0
        AppDatabase.get()
            .cardReviewDao()
            .save(review)
    }

    /**
     * Reconciling the server history is left to CardReviewManagerSyncKnowledgeHistoryClosure,
     * which receives the callback, the DAO and the user id captured here.
     */
    fun syncKnowledgeHistory(cardId: String, block: (Boolean) -> Unit) {

        val uid = UserManager.fetchUserId()
        val cardReviewDao = AppDatabase.get().cardReviewDao()
        ApiCenter.get()
            .obtainAllHistory(cardId)
            .dealHttpThread(CardReviewManagerSyncKnowledgeHistoryClosure(block, cardReviewDao, uid))
    }

    /**
     * Sends each row with execute(), which blocks the calling thread. It returns with no callback
     * when the user is not logged in or nothing qualifies.
     */
    fun uploadKnowledgeHistory(block: (String) -> Unit) {
        if (!UserManager.userLogined()) {
            return
        }
        val uid = UserManager.fetchUserId()
        val reviews = AppDatabase.get()
            .cardReviewDao()
            .findAllUnSynced(uid)
        if (reviews.isEmpty()) {
            return
        }
        // Rows without a positive timestamp are not uploaded and stay unsynced.
        val needSave = reviews.filter {
            it.lastModify > 0
        }
        if (needSave.isEmpty()) {
            return
        }
        var progress = 0
        needSave.forEach { cardReview ->
            val ret = try {
                ApiCenter.get().syncKnowledgeHistory(cardReview).execute().body()
            } catch (e: IOException) {
                null
            }
            if (ret?.code == 200) {
                AppDatabase.get()
                    .cardReviewDao()
                    .markSynced(cardReview.uuid, cardReview.uid)
            }
            progress += 1
            // Progress is reported after every row, whether it succeeded or not, e.g. "(2/5)".
            block(String.format("同步卡片数据(%d/%d)", progress, needSave.size))
        }
    }

    /**
     * Creates the "card" folder under the app's external files directory when it does not exist
     * yet.
     */
    private fun buildLocalCardPath(): File {
        val base = File(App.ctx.getExternalFilesDir(null), "card")
        if (!base.exists()) {
            base.mkdirs()
        }
        return base
    }

    /**
     * The argument is the cache id (card id plus version), and ".json" is appended to it.
     */
    internal fun buildLocalCardFile(cardId: String): File {

        val base = buildLocalCardPath()
        return File(base, String.format("%s.json", cardId))
    }

    /**
     * An empty id, a missing or zero-length file, or a parse error all give null, which makes
     * findWordCard go to the network.
     */
    private fun parseLocalCard(id: String): WordCard? {
        if (id.isEmpty()) {
            return null
        }
        val base = buildLocalCardPath()
        val file = File(base, String.format("%s.json", id))
        if (file.exists() && file.length() != 0L) {
            var wc: WordCard? = null
            try {
                wc = JsonUtil.toObj(CommonUtils.readTextFile(file), WordCard::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return wc
        }
        return null
    }
}
