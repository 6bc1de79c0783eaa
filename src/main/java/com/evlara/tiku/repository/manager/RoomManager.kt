/*
 * Acts as a single shared gateway to the local database for exam progress, wrong-answer counts,
 * locally stored exam copies and activity logs. Two in-memory maps cache progress per exam and
 * wrong-count metadata per page, and both are filled from database rows on demand. The history
 * list comes from memory rows of the last seven days, grouped by paper. Titles and totals are then
 * filled in one item at a time through ExamManager callbacks before the caller's block runs. Logs
 * are stamped with the current user id and time when they are stored.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.AppLog
import com.evlara.tiku.common.ExamLocal
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.ResourceVersion
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.ExamHistory
import com.evlara.tiku.model.ExamHistoryMeta
import com.evlara.tiku.model.ExamHistoryMetaItem
import com.evlara.tiku.model.ExamMemoryMeta
import com.evlara.tiku.repository.AppDatabase
import java.util.UUID

object RoomManager {
    /**
     * Maps an exam uuid to (progress, total). Only syncExamHistoryProgress writes it, and
     * fetchExamHistoryProgress reads it.
     */
    private val cacheExamHistoryProgress: MutableMap<String, Pair<Int, Int>> = mutableMapOf()
    /**
     * Maps a page id to its question-uuid-to-meta map. examWrongCount fills it lazily, and
     * clearExamHistoryWrongCount drops an entry so the next call reloads it.
     */
    private val cacheExamHistoryMeta: MutableMap<String, Map<String, ExamHistoryMetaItem>> =
        mutableMapOf()

    /**
     * With reset false, cached uuids that no longer have rows keep their old values. Duplicate
     * uuids among the rows resolve to the last one read.
     */
    fun syncExamHistoryProgress(reset: Boolean) {
        if (reset) cacheExamHistoryProgress.clear()
        AppDatabase.get().examHistoryDao().findAll()
            .forEach { cacheExamHistoryProgress[it.uuid] = it.progress to it.total }
    }

    fun clearExamHistoryWrongCount(pageId: String) {
        if (cacheExamHistoryMeta.containsKey(pageId)) {
            cacheExamHistoryMeta.remove(pageId)
        }
    }

    /**
     * The first call for a page parses and caches its whole meta list. A missing row, empty meta
     * or parse error returns 0 and caches nothing, so the next call queries the database again.
     */
    fun examWrongCount(pageId: String, questionId: String, ignoreWrong: Boolean = false): Int {
        if (ignoreWrong) return 0
        if (!cacheExamHistoryMeta.containsKey(pageId)) {
            try {
                return (fetchExamHistoryMeta(pageId) ?: return 0).let {
                    if (it.meta.isNullOrEmpty()) return 0
                    JsonUtil.toList(it.meta, ExamHistoryMetaItem::class.java)
                        .associateBy { i -> i.uuid }.let { map ->
                            cacheExamHistoryMeta[pageId] = map
                            // For meta [{uuid:"q1", wrongCount:2}], the cached map is {"q1"→item},
                            // so "q1" returns 2 and "q9" returns 0.
                            return cacheExamHistoryMeta[pageId]!![questionId]?.let { i ->
                                i.wrongCount
                            } ?: 0
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }
        // The containsKey check above means the page entry exists here, so the !! is only reached
        // for cached pages.
        return cacheExamHistoryMeta[pageId]!![questionId]?.let { i ->
            i.wrongCount
        } ?: 0
    }

    /**
     * Concatenates the increment_data lists of up to limit memory rows for the current user, in
     * the order the rows are returned. The block is called synchronously.
     */
    fun fetchExamHistoryList(uuid: String, limit: Int, block: (MutableList<ExamMemoryMeta>) -> Unit) {
        block(
            AppDatabase.get().examMemoryDao().findAllExamMemory(uuid, UserManager.fetchUserId(), limit)
                .let {
                    val list = mutableListOf<ExamMemoryMeta>()
                    it.forEach { mu ->
                        list.addAll(JsonUtil.toList(mu.increment_data, ExamMemoryMeta::class.java))
                    }
                    return@let list
                })
    }

    fun fetchExamHistoryProgress(uuid: String): Pair<Int, Int> {
        // An empty uuid or an uncached uuid gives (0, 0), the same as an exam with no progress.
        return if (uuid.isNotEmpty() && cacheExamHistoryProgress.containsKey(uuid)) cacheExamHistoryProgress[uuid]!! else 0 to 0
    }

    fun fetchExamLocal(uuid: String): Exam? {
        // With no version row the key uses 0. Uuid "abc" at version 3 reads key "abc_3", so the
        // key must match what was saved through saveExamLocal and saveExamVersion. Unparseable
        // data returns null.
        val version = AppDatabase.get().resourceVersionDao().findResourceVersion(uuid)?.version ?: 0
        val local = AppDatabase.get().examLocalDao().fetch("${uuid}_$version")
        return try {
            local?.let { JsonUtil.toObj(it.data, Exam::class.java) }
        } catch (e: Exception) {
            null
        }
    }

    fun fetchExamHistoryList(block: (MutableList<ExamHistory>) -> Unit) {
        fetchExamHistoryListNoMeta { list ->
            fillExamHistoryMeta(list, 0) {
                block(list)
            }
        }
    }

    private fun fetchExamHistoryListNoMeta(block: (MutableList<ExamHistory>) -> Unit) {
        block(
            AppDatabase.get().examMemoryDao()
                // memories updated within the last seven days
                .findExamMemoryLimitTime(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000)
                .let {
                    // Counts distinct question uuids per paper across all its rows. Rows for paper
                    // P holding {a,b} and {b,c} give {a,b,c}, so the count is 3. lastUpdate keeps
                    // the larger update_at of the rows.
                    val map = mutableMapOf<String, MutableSet<String>>()
                    val lastUpdate = mutableMapOf<String, Long>()
                    it.forEach { mu ->
                        val list =
                            JsonUtil.toList(mu.increment_data, ExamMemoryMeta::class.java)
                        if (!map.containsKey(mu.paper_id)) {
                            map[mu.paper_id] = mutableSetOf()
                        }
                        map[mu.paper_id]!!.addAll(list.map { i -> i.uuid }.toSet())
                        if (!lastUpdate.containsKey(mu.paper_id) || mu.update_at > lastUpdate[mu.paper_id]!!) {
                            lastUpdate[mu.paper_id] = mu.update_at
                        }
                    }
                    // mutableMapOf keeps insertion order, so papers appear in the order they first
                    // occur in the query result.
                    map.map { entry ->
                        ExamHistory(
                            entry.key,
                            entry.value.size,
                            lastUpdate[entry.key]!!
                        )
                    }.toMutableList()
                })
    }

    private fun fetchExamHistoryMeta(pageId: String): ExamHistoryMeta? {
        return AppDatabase.get().examHistoryMetaDao().findExamHistoryMetaByUuid(pageId)
    }

    /**
     * Each fetch starts only inside the previous callback, so items are handled strictly in
     * sequence. The block runs once, after the last index, and runs at once for an empty list. A
     * null result leaves that item's total and title unchanged.
     */
    fun fillExamHistoryMeta(
        originList: MutableList<ExamHistory>,
        currentIndex: Int,
        block: () -> Unit
    ) {
        if (currentIndex >= originList.size) {
            block()
            return
        }
        val item = originList[currentIndex]
        ExamManager.fetchExamMeta(item.uuid, false, true, {}) { e ->
            e?.let {
                originList[currentIndex].total = it.question_count
                originList[currentIndex].title = it.name
            }
            fillExamHistoryMeta(originList, currentIndex + 1, block)
        }
    }

    fun saveExamHistory(uuid: String, title: String, data: String, current: Int, total: Int) {
        AppDatabase.get().examHistoryDao().save(
            ExamHistory().apply {
                this.uuid = uuid
                this.data = data
                this.progress = current
                // create_at is stored in seconds, whereas storeLog stamps log timestamps in
                // milliseconds.
                this.create_at = System.currentTimeMillis() / 1000
                this.total = total
                this.title = title
                this.uid = UserManager.fetchUserId()
            }
        )
    }

    fun saveExamLocal(local: ExamLocal) {
        AppDatabase.get().examLocalDao().save(local)
    }

    fun saveExamVersion(uuid: String, version: Int) {
        AppDatabase.get().resourceVersionDao().save(ResourceVersion(uuid, version))
    }

    /**
     * Modifies the passed log in place, overwriting its timestamp, uid and synced fields before
     * saving it.
     */
    private fun storeLog(log: AppLog, synced: Int = 0) {
        AppDatabase.get().appLogDao().save(log.also {
            it.timestamp = System.currentTimeMillis()
            it.uid = UserManager.fetchUserId()
            it.synced = synced
        })
    }

    /**
     * Returns an empty map when no user id is set. Otherwise it runs one duration query for each
     * day key that fetchRecentNDay returns.
     */
    fun calcDurationByLastDay(days: Int): MutableMap<Int, Long> {
        val map = mutableMapOf<Int, Long>()
        UserManager.fetchUserId().let { userId ->
            if (userId.isEmpty()) return map
            AppDatabase.get().appLogDao().fetchRecentNDay(userId, days).forEach {
                map[it] = fetchDurationByDay(it)
            }
            return map
        }
    }

    fun fetchDurationByDay(dayOfYear: Int): Long {
        UserManager.fetchUserId().let {
            if (it.isEmpty()) return 0
            return AppDatabase.get().appLogDao().fetchDurationByDay(dayOfYear, it)
        }
    }

    fun fetchLogs(): MutableList<AppLog> {
        return AppDatabase.get().appLogDao().findUnSyncedLogs()
    }

    fun saveDurationLog(uuid: String, duration: Long) {
        storeLog(
            AppLog(
                UUID.randomUUID().toString(),
                1,
                duration,
                TimeMemory.getYYMMDD(),
                uuid
            )
        )
    }

    /**
     * Differs from saveDurationLog in skipping non-positive durations, using type value 2 and
     * leaving the uuid empty.
     */
    fun saveNoteLog(duration: Long) {
        if (duration <= 0) return
        storeLog(
            AppLog(
                UUID.randomUUID().toString(),
                2,
                duration,
                TimeMemory.getYYMMDD(),
                ""
            )
        )
    }

}
