/*
 * Persists word cards, exam history, per-question answer tallies and spaced-review records through
 * the Room database returned by AppDatabase, exposed as one shared object. Cards keep their items
 * twice, as objects in content and as Gson JSON in json, and prepareCard reconciles the two before
 * saving. When an exam is submitted, saveExamHistoryMeta compares the old and new answer lists,
 * raises per-question correct and wrong tallies, and calls storeTaskReview for each newly answered
 * question to schedule its review. Two in-memory maps cache progress and wrong counts:
 * syncExamHistoryProgress fills the first, and clearExamHistoryWrongCount drops pages from the
 * second. Review and exam-history times are epoch seconds, while card and meta times are
 * milliseconds.
 */
package com.evlara.tiku.repository

import android.text.TextUtils
import com.evlara.tiku.common.md5
import com.evlara.tiku.model.CollectionList
import com.evlara.tiku.model.ExamHistory
import com.evlara.tiku.model.ExamHistoryMeta
import com.evlara.tiku.model.ExamHistoryMetaItem
import com.evlara.tiku.model.PaperDetailHistory
import com.evlara.tiku.model.ReviewDailyTask
import com.evlara.tiku.model.ReviewHistory
import com.evlara.tiku.model.ReviewPaper
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.model.WordItem
import com.evlara.tiku.ui.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import java.util.Date

object RoomRepository {

    /**
     * Re-serializes content into json, then derives the totals; holdCount counts items answered
     * right more often than wrong, so items with right/wrong of 3/1, 1/1 and 0/2 give holdCount 1
     * and total 3. A null card does nothing.
     */
    fun saveCardHistory(card: WordCard?) {
        card?.let {
            it.json = Gson().toJson(it.content)
            it.updateAt = System.currentTimeMillis()
            it.holdCount = it.content.filter { p -> p.rightCount > p.wrongCount }.size
            it.total = it.content.size
            AppDatabase.get(App.ctx).wordCardDao().save(it)
        }
    }


    fun fetchLocalCard(uuid: String): WordCard? {
        return AppDatabase.get(App.ctx).wordCardDao().findWordCard(uuid)
    }

    /**
     * The callback receives every stored card from findAll, called synchronously before this
     * returns; includeUploaded does not affect the query.
     */
    fun fetchLocalCardList(includeUploaded: Int, block: (List<WordCard>) -> Unit) {
        block(
            AppDatabase.get(App.ctx).wordCardDao().findAll()
        )
    }


    /**
     * A missing uuid falls back to the MD5 of the title, so cards with equal titles get the same
     * id. createdAt is reset on every call, and the card is saved only when json ends up
     * non-empty, so a card with neither content nor json reaches block unsaved.
     */
    fun prepareCard(wordCard: WordCard, block: (WordCard) -> Unit) {
        if (wordCard.uuid.isEmpty()) {
            wordCard.uuid = wordCard.title.md5()
        }
        // 内容为空时从 json 还原卡片内容，否则把内容写入 json
        if (wordCard.content.isEmpty() && !TextUtils.isEmpty(wordCard.json)) {
            wordCard.content = Gson().fromJson(
                wordCard.json,
                object : TypeToken<List<WordItem>>() {}.type
            )
            // Indices are reassigned after decoding so each item's index matches its position in
            // the list.
            wordCard.content.forEachIndexed { index, item -> item.index = index }
        } else {
            // Existing non-empty json is never overwritten here, so when content and json are both
            // present, json keeps what it held.
            if (wordCard.json.isNullOrEmpty() && wordCard.content.isNotEmpty()) {
                wordCard.json = Gson().toJson(wordCard.content)
            }
        }
        wordCard.total = wordCard.content.size
        wordCard.createdAt = System.currentTimeMillis()
        if (!wordCard.json.isNullOrEmpty()) {
            AppDatabase.get(App.ctx).wordCardDao().save(wordCard)
        }
        block(wordCard)
    }

    /**
     * Only the sign of rightCount matters: positive adds one right, negative adds one wrong, and
     * zero only touches lastModify. An unknown itemId saves nothing, and json is not rewritten
     * from content here.
     */
    fun saveCardState(card: WordCard, itemId: String, rightCount: Int) {
        var itemIndex = card.content.indexOfFirst { it.uuid == itemId }
        if (itemIndex > -1) {
            val item = card.content[itemIndex]
            item.lastModify = System.currentTimeMillis()
            if (rightCount > 0) {
                item.rightCount++
            } else if (rightCount < 0) {
                item.wrongCount++
            }
            AppDatabase.get(App.ctx).wordCardDao().save(card)
        }
    }

    /**
     * Keyed by exam uuid, holding progress to total; only syncExamHistoryProgress fills it.
     */
    @JvmField
    var cacheExamHistoryProgress: MutableMap<String, Pair<Int, Int>> = mutableMapOf()
    /**
     * Page id to question uuid to tally item, filled lazily by fetchExamHistoryWrongCount.
     */
    @JvmField
    var cacheExamHistoryMeta: MutableMap<String, MutableMap<String, ExamHistoryMetaItem>> =
        mutableMapOf()

    private fun fetchExamHistoryMeta(historyId: String): ExamHistoryMeta? {
        return AppDatabase.get().examHistoryMetaDao().findExamHistoryMetaByUuid(historyId)
    }

    /**
     * Loads and caches a page's tallies on the first query, then answers from the cache. It
     * returns 0 when there is no meta row, the meta is empty, parsing fails, or the question is
     * absent. saveExamHistoryMeta does not touch this cache, so counts stay as first loaded until
     * clearExamHistoryWrongCount drops the page.
     */
    fun fetchExamHistoryWrongCount(pageId: String, questionId: String): Int {
        kotlin.run self@{
            if (!cacheExamHistoryMeta.containsKey(pageId)) {
                try {
                    // return@self leaves only the run block; its value is discarded and the
                    // function falls through to the final return 0.
                    val metaString = fetchExamHistoryMeta(pageId) ?: return@self
                    if (!metaString.meta.isNullOrEmpty()) {
                        // Empty meta leaves the page uncached, so the database is queried again on
                        // the next call.
                        cacheExamHistoryMeta[pageId] =
                            Gson().fromJson<List<ExamHistoryMetaItem>>(
                                metaString.meta,
                                object :
                                    TypeToken<List<ExamHistoryMetaItem>>() {}.type
                            ).map { it.uuid to it }.toMap().toMutableMap()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (cacheExamHistoryMeta.containsKey(pageId)) {
                if (!cacheExamHistoryMeta[pageId]!!.containsKey(questionId)) return@self
                return cacheExamHistoryMeta[pageId]!![questionId]!!.wrongCount
            }
        }
        return 0
    }

    fun clearExamHistoryWrongCount(pageId: String) {
        if(cacheExamHistoryMeta.containsKey(pageId)) {
            cacheExamHistoryMeta.remove(pageId)
        }
    }

    /**
     * answerState 1 counts as correct and 2 as wrong, while 0 means unanswered and is skipped.
     */
    fun saveExamHistoryMeta(
        categoryId: String,
        pageName: String,
        uuid: String,
        beforeJson: String,
        newJson: String
    ) {
        // An empty answer list saves nothing and schedules no reviews.
        if (TextUtils.isEmpty(newJson)
            || newJson == "[]"
        ) return
        val metaEntity = AppDatabase.get().examHistoryMetaDao().findExamHistoryMetaByUuid(uuid)
        // With no meta row yet, every answered question in newJson is counted once and beforeJson
        // is ignored; a parse error is printed and nothing is saved.
        if (metaEntity == null) {
            try {
                val newMetas = Gson().fromJson<List<PaperDetailHistory>>(newJson,
                    object : TypeToken<List<PaperDetailHistory>>() {}.type
                ).filter { it.answerState != 0 }
                    .map {
                        ExamHistoryMetaItem().apply {
                            this.uuid = it.uuid
                            if (it.answerState == 2) {
                                wrongCount++
                                storeTaskReview(categoryId, pageName, uuid, it.uuid, false)
                            } else if (it.answerState == 1) {
                                correctCount++
                                storeTaskReview(categoryId, pageName, uuid, it.uuid, true)
                            }
                        }
                    }
                AppDatabase.get().examHistoryMetaDao().save(ExamHistoryMeta().apply {
                    this.uuid = uuid
                    updateAt = System.currentTimeMillis()
                    meta = Gson().toJson(newMetas)
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // If beforeJson is empty or cannot be parsed it is treated as empty, so every answered
        // question in newJson counts as new.
        val metas = try {
            Gson().fromJson<List<PaperDetailHistory>>(beforeJson,
                object : TypeToken<List<PaperDetailHistory>>() {}.type
            ) ?: listOf()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf<PaperDetailHistory>()
        }
        // Unlike the first branch, a parse failure here propagates to the caller.
        val newMetas = Gson().fromJson<List<PaperDetailHistory>>(newJson,
            object : TypeToken<List<PaperDetailHistory>>() {}.type
        )
        val metaMap = metas.filter { it.answerState != 0 }.map { it.uuid to it }.toMap()
        val metaMeta = Gson().fromJson<List<ExamHistoryMetaItem>>(metaEntity.meta,
            object : TypeToken<List<ExamHistoryMetaItem>>() {}.type
        ).map { it.uuid to it }.toMap().toMutableMap()
        // Only questions unanswered in beforeJson but answered in newJson are counted, so
        // resubmitting the same answers does not double count. For example, if before holds q1
        // wrong and new holds q1 wrong and q2 right, only q2 gains correctCount 1 and a review
        // record. In this branch any non-1 state counts as wrong.
        newMetas.filter { !metaMap.containsKey(it.uuid) }.filter { it.answerState != 0 }.forEach {
            if (metaMeta.containsKey(it.uuid)) {
                if (it.answerState == 1) {
                    metaMeta[it.uuid]!!.correctCount++
                    storeTaskReview(categoryId, pageName, uuid, it.uuid, true)
                } else {
                    metaMeta[it.uuid]!!.wrongCount++
                    storeTaskReview(categoryId, pageName, uuid, it.uuid, false)
                }
            } else {
                val newMeta = ExamHistoryMetaItem().apply {
                    this.uuid = it.uuid
                    if (it.answerState == 1) {
                        correctCount++
                        storeTaskReview(categoryId, pageName, uuid, it.uuid, true)
                    } else {
                        wrongCount++
                        storeTaskReview(categoryId, pageName, uuid, it.uuid, false)
                    }
                }
                metaMeta[it.uuid] = newMeta
            }
        }
        metaEntity.updateAt = System.currentTimeMillis()
        // sync is reset to 0 whenever the tallies are rewritten.
        metaEntity.sync = 0
        metaEntity.meta = Gson().toJson(metaMeta.map { it.value })
        AppDatabase.get().examHistoryMetaDao().save(metaEntity)
    }

    /**
     * Passes state 1, the state storeTaskReview gives questions still to review, together with the
     * local day start in seconds.
     */
    private fun fetchTaskReviewList(date: Date): List<ReviewHistory> {
        val toDayStart = getDailyStartTime(date)
        return AppDatabase.get().reviewHistoryDao().findTaskReview(1, toDayStart)

    }

    fun fetchTaskReviewCount(): Int {
        return fetchTaskReviewList(
            Date()
        ).size
    }

    /**
     * The window runs from the day start to 86400 seconds later, one day, and only the number of
     * matching rows is returned.
     */
    fun fetchTaskHasReviewedCount(
        date:Date = Date()
    ): Int {
        val toDayStart = getDailyStartTime(date)
        return AppDatabase.get()
            .reviewHistoryDao()
            .fetchTaskHasReviewedCount(
                toDayStart,
                toDayStart,
                toDayStart + 86400
            ).size
    }

    /**
     * The date string is only stored; both counts are always computed for the current day, and
     * todayWrongCount is fixed at 0.
     */
    fun fetchDailyReviewTask(date: String): ReviewDailyTask {
        return ReviewDailyTask().apply {
            this.date = date
            this.totalReviewCount = RoomRepository.fetchTaskReviewCount()
            this.todayReviewCount = RoomRepository.fetchTaskHasReviewedCount()
            this.todayWrongCount = 0
        }
    }

    /**
     * Groups the review records into one ReviewPaper per pageId, in the order pages first appear,
     * with section ids appended in query order. The name comes from the first record for each
     * page.
     */
    fun fetchTaskReviewPage(date: Date = Date()): List<ReviewPaper> {
        return fetchTaskReviewList(date).fold(mutableMapOf<String, ReviewPaper>()) { set, p ->
            if (set.containsKey(p.pageId)) {
                set[p.pageId]!!.sectionIds.add(p.sectionId)
            } else {
                set[p.pageId] = ReviewPaper().apply {
                    name = p.name
                    sectionIds = arrayListOf(p.sectionId)
                    uuid = p.pageId
                }
            }
            set
        }.entries.map { it.value }
    }


    /**
     * Any moment maps to 00:00:00.000 of the same day in the default time zone, divided by 1000 to
     * give seconds, matching the second-based review times.
     */
    fun getDailyStartTime(date: Date): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // 设置为0时0分0秒
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time.time / 1000
    }

    /**
     * Each exam history becomes a collection of the uuids answered wrong (answerState 2), with
     * update_at taken from create_at in seconds.
     */
    fun fetchExamWrongSet(block: (List<CollectionList>) -> Unit) {
        val wrongSets = AppDatabase.get().examHistoryDao().findAll().map {
            CollectionList().apply {
                title = it.title
                id = it.uuid
                update_at = it.create_at
                ids = Gson().fromJson<List<PaperDetailHistory>>(
                    it.data,
                    object : TypeToken<List<PaperDetailHistory>>() {}.type
                ).filter { t ->
                    t.answerState == 2
                }.map { p -> p.uuid }
            }
        }
        block(wrongSets)
    }

    /**
     * A new record gets state 2 if answered right, or state 1 with nextReviewTime at the next
     * local midnight if wrong. An existing record reaches state 2 only when rightCount exceeds
     * wrongCount by at least 2, so 3 right and 1 wrong gives state 2, while 2 right and 1 wrong
     * gives state 1 and pushes nextReviewTime to tomorrow's midnight. State 2 leaves
     * nextReviewTime as it was.
     */
    fun storeTaskReview(
        categoryId: String,
        pageName: String,
        pageId: String,
        sectionId: String,
        rightAnswer: Boolean
    ) {
        var history =
            AppDatabase.get().reviewHistoryDao().findByPageAndSection(pageId, sectionId)
        if (history == null) {
            history = ReviewHistory().apply {
                this.pageId = pageId
                this.sectionId = sectionId
                this.firstModify = System.currentTimeMillis() / 1000
                this.lastModify = firstModify
                this.category_id = categoryId
                this.name = pageName
                if (rightAnswer) {
                    rightCount++
                    this.state = 2
                } else {
                    wrongCount++
                    this.state = 1
                    nextReviewTime =
                        getDailyStartTime(Date()) + 60 * 60 * 24
                }
            }
        } else {
            if (rightAnswer) {
                history.rightCount++
            } else {
                history.wrongCount++
            }
            if (history.rightCount > history.wrongCount + 1) {
                history.state = 2
            } else {
                history.state = 1
                history.nextReviewTime =
                    getDailyStartTime(Date()) + 60 * 60 * 24
            }
            history.lastModify = System.currentTimeMillis() / 1000
        }
        AppDatabase.get().reviewHistoryDao().save(history)
    }

    /**
     * An empty or uncached uuid gives 0 to 0; saveExamHistory does not update this cache.
     */
    fun fetchExamHistoryProgress(uuid: String): Pair<Int, Int> {
        return if(uuid.isNotEmpty() && cacheExamHistoryProgress.containsKey(uuid)) cacheExamHistoryProgress[uuid]!! else 0 to 0
    }
    /**
     * create_at is reset to the current second on every save, and the record is tied to the
     * current user id from HttpRepository.
     */
    fun saveExamHistory(
        uuid: String,
        title: String,
        data: String,
        progress: Int,
        total: Int
    ) {
        AppDatabase.get().examHistoryDao().save(ExamHistory().apply {
            this.uuid = uuid
            this.data = data
            this.progress = progress
            this.create_at = System.currentTimeMillis() / 1000
            this.total = total
            this.title = title
            this.uid = HttpRepository.fetchUserId()
        })
    }

    /**
     * A missing record gives the callback an empty string.
     */
    fun fetchExamHistory(uuid: String, block: (String) -> Unit) {
        block(AppDatabase.get().examHistoryDao().findExamHistoryByUuid(uuid)?.data ?: "")
    }

    fun fetchExamHistoryList(block: (List<ExamHistory>) -> Unit) {
        block(
            AppDatabase.get().examHistoryDao()
                .findExamHistoryByUid(HttpRepository.fetchUserId())
        )
    }

    /**
     * Without force, entries are only added or overwritten, so keys of exams no longer stored
     * remain; force clears the map first.
     */
    fun syncExamHistoryProgress(force: Boolean) {
        if (force) {
            cacheExamHistoryProgress.clear()
        }
        AppDatabase.get()
            .examHistoryDao()
            .findAll().forEach {
                cacheExamHistoryProgress[it.uuid] = it.progress to it.total
            }
    }

}
