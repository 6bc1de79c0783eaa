/*
 * Manages exam data for the app: loading exams, collections, notes and papers, and syncing exam
 * progress. Exam loading checks the local store through RoomManager first and only calls ApiCenter
 * when nothing is stored there. Each network result goes to a dedicated closure class that
 * receives the caller's block. Two pieces of in-memory state are shared by all callers: a
 * collection cache, keyed by type and then by "paperId:questionId", and a per-key page counter.
 * Exam memory rows are written to AppDatabase first and uploaded later. autoMigrateExamMemory
 * converts old history rows into memory rows once, then triggers the sync.
 */
package com.evlara.tiku.repository.manager

import android.content.Context
import android.text.TextUtils
import com.evlara.tiku.common.AppConfig
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.ExamMemory
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.dealHttpThread
import com.evlara.tiku.model.CollectionList
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.ExamMemoryMeta
import com.evlara.tiku.model.Note
import com.evlara.tiku.model.Paper
import com.evlara.tiku.model.ReqExamMemory
import com.evlara.tiku.model.ReqPaperSelect
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import java.util.UUID

/**
 * Being an object, its mutable fields are process-wide and shared by every screen that calls it.
 */
object ExamManager {

    const val TYPE_COLLECTION = "type_collection"
    const val TYPE_WRONG_SET = "type_wrong_set"
    /**
     * This object only resets noteListPage and searchNoteIndex to 1 when refresh is true; the
     * value is sent as the page number in fetchNoteList and searchNote.
     */
    var noteListPage = 1
    var searchNoteIndex = 1


    /**
     * Maps a collection type to a set of "paperId:questionId" keys. Sets are created lazily in
     * saveLocalCollection; a type that was never saved has no entry, so hasCollected reports false
     * for it.
     */
    private val cacheCollection = mutableMapOf<String, MutableSet<String>>()

    /**
     * Holds the next page number per key, such as "paper_custom_2"; it is read and advanced only
     * through fetchNextPage and resetNextPage.
     */
    private val pageCache = mutableMapOf<String, Int>()

    fun fetchExamDetail(exam: Exam?, block: (Exam?) -> Unit) {
        // A null exam is passed straight back to the block without filling in any detail.
        if (exam == null) {
            block.invoke(exam)
            return
        }
        CommonUtils.fillPaperDetail(exam, true, ExamManagerFetchExamDetailClosure(block, exam))
    }

    fun cacheExamMemory(
        paperId: String, version: Int, list: List<ExamMemoryMeta>
    ): Unit {
        // Visitors never store exam memory. An empty list writes nothing and posts no signal.
        if (UserManager.isVisitor()) {
            return
        }
        if (list.isNotEmpty()) {
            val uid = UserManager.fetchUserId()
            // Each call inserts a new row with a fresh random UUID, so repeated calls for one
            // paper add rows rather than replacing one.
            AppDatabase.get().examMemoryDao().save(
                ExamMemory(
                    UUID.randomUUID().toString(),
                    uid,
                    paperId,
                    JsonUtil.toJson(list),
                    0,
                    System.currentTimeMillis(),
                    version
                )
            )
            // Posted after the row is saved, so any listener for this signal can find the new row
            // when it reads the database.
            CommonUtils.postSignal("notify_sync_exam_memory")

        }
    }

    fun collection(
        paperId: String, questionId: String, type: Int, block: (b: Boolean) -> Unit
    ) {
        // Returns false without a request when there is no question id or no logged-in user.
        if (TextUtils.isEmpty(questionId) || !UserManager.userLogined()) {
            block.invoke(false)
            return
        }
        ApiCenter.get().collectionQuestion(
            paperId, UserManager.fetchUserId(), questionId, type
        ).enqueue(ExamManagerCollectionClosure(block))

    }

    fun createNote(note: Note, block: (note: Note?) -> Unit) {
        ApiCenter.get().CreateNote(note).dealHttp(ExamManagerCreateNoteClosure(block))
    }

    fun deleteCollection(
        paperId: String, question: String, type: Int, block: (b: Boolean) -> Unit
    ) {
        val uid = UserManager.fetchUserId()
        // Here an empty user id is the only guard, not the login state that collection checks.
        if (TextUtils.isEmpty(uid)) {
            block.invoke(false)
            return
        }
        ApiCenter.get().deleteCollectionQuestion(
            uid, paperId, question, type
        )
            .dealHttp(ExamManagerDeleteCollectionClosure(block))

    }

    fun deleteNote(noteId: String, block: (b: Boolean) -> Unit) {
        ApiCenter.get().DeleteNote(noteId).dealHttp(ExamManagerDeleteNoteClosure(block))
    }

    fun deletePaper(uuid: String, block: (b: Boolean) -> Unit) {
        ApiCenter.get().deletePaper(uuid).dealHttp(ExamManagerDeletePaperClosure(block))

    }

    fun fetchExam(
        uuid: String, disableDetail: Boolean = false, showLoading: () -> Unit, block: (Exam?) -> Unit
    ): Unit {
        // Always non-silent, so showLoading may be invoked before the block runs.
        fetchExamMeta(uuid, disableDetail, false, showLoading, ExamManagerFetchExamClosure(disableDetail, block))


    }

    fun fetchExamMeta(
        uuid: String, disableDetail: Boolean, silent: Boolean = false, showLoading: () -> Unit, block: (Exam?) -> Unit
    ): Unit {
        // A stored exam wins over the network. For example, a stored exam with empty detail,
        // disableDetail false and silent false triggers showLoading and is then handed to the
        // block unchanged.
        val fetchLocalExam = RoomManager.fetchExamLocal(uuid)
        if (fetchLocalExam != null) {
            if (fetchLocalExam.detail.isEmpty() && !disableDetail && !silent) {
                showLoading.invoke()
            }
            block.invoke(fetchLocalExam)
            return
        }
        // On the network path, loading is shown unless silent. The request asks for detail (1) or
        // not (0) according to disableDetail.
        if (!silent) {
            showLoading.invoke()
        }
        ApiCenter.get().fetchExam(
            uuid, if (disableDetail) 0 else 1
        ).dealHttpThread(ExamManagerFetchExamMetaClosure(disableDetail, block))
    }

    fun fetchNote(
        noteId: String, uid: String, qid: String, block: (Note?) -> Unit
    ) {
        ApiCenter.get().fetchNote(noteId, uid, qid).dealHttp(ExamManagerFetchNoteClosure(block))
    }

    fun fetchNoteList(
        refresh: Boolean,
        special: Boolean = false,
        access: Int = 1,
        hot: Boolean = false,
        specialUid: String = "",
        block: (List<Note>) -> Unit
    ) {
        var uid = UserManager.fetchUserId()
        // A non-empty specialUid replaces the current user's id and also forces the special flag
        // sent to the server to true.
        if (!TextUtils.isEmpty(specialUid)) {
            uid = specialUid
        }
        // Only resets the page; the request that follows still uses whatever noteListPage holds.
        if (refresh) {
            noteListPage = 1
        }
        ApiCenter.get().fetchNoteList(uid, noteListPage, access, hot, if (!TextUtils.isEmpty(specialUid)) {
            true
        } else {
            special
        }).dealHttpThread(ExamManagerFetchNoteListClosure(block))

    }

    fun fetchPaperCustom(
        refresh: Boolean, type: Int, block: (List<CollectionList>) -> Unit
    ): Unit {
        val uid = UserManager.fetchUserId()
        if (TextUtils.isEmpty(uid)) {
            block.invoke(emptyList())
            return
        }
        // Each type pages independently. For type 2, successive calls request pages 1, 2, 3, and a
        // refresh makes the next call request 1 again.
        val key = "paper_custom_${type}"
        if (refresh) {
            resetNextPage(key)
        }
        val nextPage = fetchNextPage(key)
        ApiCenter.get().fetchPaperCustom(uid, type, nextPage).dealHttp(ExamManagerFetchPaperCustomClosure(block))
    }

    fun fetchPaperListByCategoryId(categoryId: String, block: (papers: List<Paper>) -> Unit) {
        // The "custom" category goes to fetchPaperListByCategoryId with "max-age=0"; every other
        // id goes through the Cos variant.
        if (categoryId == "custom") {
            ApiCenter.get().fetchPaperListByCategoryId("max-age=0", categoryId)
                .dealHttp(ExamManagerFetchCustomPaperListClosure(block))
        } else {
            ApiCenter.get().fetchPaperListByCategoryIdCos(categoryId).dealHttp(
                ExamManagerFetchPaperListByCategoryIdClosure(block)
            )
        }
    }

    fun fetchSpecialNote(qid: String, block: (note: Note?) -> Unit) {
        // Requests by question id for the current user, with an empty note id.
        fetchNote("", UserManager.fetchUserId(), qid, block)
    }


    fun findLastExamMemoryVersion(paperId: String): Int {
        // Visitors have no stored memory, so 0 is returned without a query.
        if (UserManager.isVisitor()) {
            return 0
        }
        return AppDatabase.get().examMemoryDao().findLastVersion(
            UserManager.fetchUserId(), paperId
        )
    }

    fun hasCollected(
        type: String, paperId: String, questionId: String
    ): Boolean {
        val key = "$paperId:$questionId"
        // Uses the same key format as saveLocalCollection and removeCollection; null-safe, so an
        // unknown type gives false.
        return cacheCollection.get(type)?.contains(key) == true
    }

    fun initCollections(paperId: String, block: () -> Unit) {
        val userId = UserManager.fetchUserId()
        // With no user, returns without calling block.
        if (TextUtils.isEmpty(userId)) return
        ApiCenter.get().fetchCollectionsByPaperId(
            userId, paperId, 1
        ).dealHttp(ExamManagerInitCollectionsClosure(paperId, userId, block))
    }

    fun loadExam(
        ctx: Context,
        uuid: String,
        sectionIds: ArrayList<String>,
        disableDetail: Boolean = false,
        block: (exam: Exam?) -> Unit
    ): Unit {
        // The context drives a progress closure for showLoading, and sectionIds are given to the
        // closure that wraps the caller's block.
        fetchExam(uuid, disableDetail,
            ExamManagerLoadExamShowProgressClosure(ctx), ExamManagerLoadExamFilterSectionsClosure(block, sectionIds))

    }

    fun removeCollection(
        type: String, paperId: String, questionId: String
    ) {
        val key = "$paperId:$questionId"
        cacheCollection.get(type)?.remove(key)
    }

    fun saveLocalCollection(
        type: String, paperId: String, questionId: String
    ) {
        val key = "$paperId:$questionId"
        // Creates the set on first use for a type, so the add below always has a set to add to.
        if (cacheCollection.get(type) == null) {
            cacheCollection.put(type, mutableSetOf())
        }
        cacheCollection.get(type)?.add(key)
    }

    fun searchNote(refresh: Boolean, key: String, block: (List<Note>) -> Unit) {
        if (refresh) {
            searchNoteIndex = 1
        }
        ApiCenter.get().searchNote(key, searchNoteIndex).dealHttp(ExamManagerSearchNoteClosure(block))
    }

    fun searchPaperByName(key: String, block: (papers: List<Paper>) -> Unit) {
        ApiCenter.get().searchPaper("", key, "-1", 0, "", 0, "")
            .dealHttp(ExamManagerSearchPaperByNameClosure(block))
    }

    fun selectPaper(
        context: Context?, categoryId: String, paperId: String, block: (b: Boolean) -> Unit
    ) {
        // Visitors get false and no dialog or request.
        if (UserManager.isVisitor()) {
            block.invoke(false)
            return
        }
        // A null context skips the progress dialog; autoMigrateExamCache relies on this by passing
        // null.
        context?.let {
            LoadingDialog.showProgress(it)
        }
        ApiCenter.get().selectPaper(
            ReqPaperSelect(
                category_id = categoryId,
                paper_id = paperId,
                user_id = UserManager.fetchUserId()
            )
        ).dealHttp(ExamManagerSelectPaperClosure(block))
    }

    fun syncExamHistory(paperId: String, block: (b: Boolean) -> Unit) {
        if (UserManager.isVisitor()) {
            block.invoke(false)
            return
        }
        val uid = UserManager.fetchUserId()
        // Sends the update_at of the latest local memory row, or 0 when there is none.
        val updateAt = AppDatabase.get().examMemoryDao().findLastMemory(uid, paperId)?.update_at ?: 0L
        ApiCenter.get().syncExamHistoryMeta(
            paperId, updateAt
        ).dealHttp(ExamManagerSyncExamHistoryClosure(block))


    }


    fun syncExamMemory(block: (b: Boolean) -> Unit) {
        // Handles a single unsynced row per call. Having no row, or a row with empty increment
        // data, counts as success without a request.
        val findUnSynced = AppDatabase.get().examMemoryDao().findUnSynced()
        if (findUnSynced == null) {
            block.invoke(true)
            return
        }
        if (findUnSynced.increment_data.isEmpty()) {
            block.invoke(true)
            return
        }
        ApiCenter.get().syncExamMemory(
            ReqExamMemory(
                uuid = findUnSynced.uuid,
                uid = findUnSynced.uid,
                paper_id = findUnSynced.paper_id,
                update_at = findUnSynced.update_at,
                increment = JsonUtil.toList(
                    findUnSynced.increment_data, ExamMemoryMeta::class.java
                ),
                version = findUnSynced.version
            )
        ).dealHttp(ExamManagerSyncExamMemoryClosure(block, findUnSynced))
    }

    /**
     * Returns the stored page and stores page + 1. A new key returns 1 and leaves 2; after
     * resetNextPage the key starts at 1 again.
     */
    private fun fetchNextPage(key: String): Int {
        if (!pageCache.containsKey(key)) {
            pageCache.put(key, 1)
        }
        val page = pageCache.get(key)!!
        pageCache.put(key, page + 1)
        return page
    }

    private fun migrateExamMemory(): Boolean {
        var modified = false
        // Keeps only entries whose state is non-zero from each history row. Rows with no such
        // entries are skipped.
        AppDatabase.get().examHistoryDao().findAll().forEach { examHistory ->
            val list = mutableListOf<ExamMemoryMeta>()
            JsonUtil.toList(examHistory.data, ExamMemoryMeta::class.java).forEach { examQuestion ->
                if (examQuestion.state != 0) {
                    list.add(examQuestion)
                }
            }
            if (list.isNotEmpty()) {
                // Saved with version 0. cacheExamMemory returns early for visitors, yet modified
                // is still set to true.
                cacheExamMemory(
                    paperId = examHistory.uuid, version = 0, list = list
                )
                modified = true
            }
        }
        return modified
    }

    fun removeAllCollection(type: String) {
        cacheCollection.get(type)?.clear()
    }

    private fun resetNextPage(key: String) {
        // Removing the key makes the next fetchNextPage start at page 1.
        if (pageCache.containsKey(key)) {
            pageCache.remove(key)
        }
    }


    fun autoMigrateExamCache() {
        // Migrates one cached selection at a time through selectPaper, passing the cache uuid as
        // the category id.
        if (UserManager.isVisitor()) return
        val examCache = AppDatabase.get().examCacheDao().findOneCache()
        if (examCache != null && examCache.paperId.isNotEmpty()) {
            selectPaper(
                null,
                examCache.uuid,
                examCache.paperId
            ) {
                // Only after a successful select is the row cleared and the next one handled, so
                // recursion stops at the first failure or when no cache rows remain.
                if (it) {
                    AppDatabase.get().examCacheDao().clearSingle(examCache)
                    autoMigrateExamCache()
                }
            }
        }
    }

    fun autoMigrateExamMemory() {
        // The "migrate_exam_memory" flag makes migration run only once. On that first run, sync
        // happens only if something was migrated. On later runs the flag exists, so the method
        // goes straight to sync.
        if (AppDatabase.get().appConfigDao()
                .findConfig("migrate_exam_memory") == null
        ) {
            //需要迁移错题
            val needSync = migrateExamMemory()
            // The flag is saved whether or not any history was migrated.
            AppDatabase.get().appConfigDao()
                .save(AppConfig("migrate_exam_memory", "true"))
            if (!needSync) {
                return
            }
        }
        //需要进行同步
        syncExamMemory(ExamManagerAutoMigrateExamMemoryClosure)
    }
}
