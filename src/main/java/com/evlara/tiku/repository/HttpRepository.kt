/*
 * Gives screens one object for reaching the server API and the local database. Many request
 * methods first read the current user id from stored preferences and stop early with an empty or
 * failing result when it is empty; they then build a call through ApiCenter and pass the callback
 * to a dedicated closure, usually via dealHttp. Paging state lives in mutable fields and maps on
 * this object, and refresh flags reset it to 1 before the request is built. Collected questions
 * are tracked in a local set of "paper:question" keys, and check-in state is a date integer in
 * preferences that is consulted before any network call.
 */
package com.evlara.tiku.repository

import android.text.TextUtils
import com.evlara.tiku.common.AppLog
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.dealHttpThread
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.common.formatDate
import com.evlara.tiku.common.saveInt
import com.evlara.tiku.model.Article
import com.evlara.tiku.model.Category
import com.evlara.tiku.model.CheckInModel
import com.evlara.tiku.model.CollectionList
import com.evlara.tiku.model.Comment
import com.evlara.tiku.model.ConfigUpgrade
import com.evlara.tiku.model.CountDownTask
import com.evlara.tiku.model.Document
import com.evlara.tiku.model.DocumentType
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.Gold
import com.evlara.tiku.model.HomeGroup
import com.evlara.tiku.model.Note
import com.evlara.tiku.model.Paper
import com.evlara.tiku.model.Report
import com.evlara.tiku.model.ReportCategory
import com.evlara.tiku.model.TodoBean
import com.evlara.tiku.model.User
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.google.gson.Gson
import java.util.Date

object HttpRepository {
    /**
     * Starts at 0 and is set to 1 only when fetchGoldHistory is called with refresh, so a first
     * call without refresh sends page 0.
     */
    var goldPage: Int = 0
    /**
     * fetchUserId returns this value whenever no stored user id can be read, and isVisitor
     * compares against it.
     */
    val VISITOR_ID = UserManager.VISITOR_ID

    /**
     * Page counters keyed by list name; only "card_list" is used here, set to 1 on refresh and
     * read as 1 when absent.
     */
    var pageSet = mutableMapOf<String, Int>()
    /**
     * Holds "paperId:questionId" strings built the same way by saveLocalCollection,
     * removeCollection and isExistedCollection.
     */
    private val cacheCollection = mutableSetOf<String>()

    // page cache for the focus list, keyed by 1 (primary) or -1
    var cacheFocusedPage = mutableMapOf<Int, Int>()
    /**
     * Fails fast with false and sends no request when the current user id is empty.
     */
    fun AddFocus(uid: String, block: (Boolean) -> Unit) {
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(false)
            return
        }
        val call = ApiCenter.get().AddFocus(uuid, uid)
        call.dealHttp(HttpRepositoryAddFocusClosure(block))
    }

    /**
     * Same guard as AddFocus; because fetchUserId substitutes VISITOR_ID for a missing user, a
     * visitor still reaches the request.
     */
    fun CheckIfFocused(uid: String, block: (Boolean) -> Unit) {
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(false)
            return
        }
        val call = ApiCenter.get().CheckIfFocused(uuid, uid)
        call.dealHttp(HttpRepositoryCheckIfFocusedClosure(block))
    }

    /**
     * Sends the comment as given, with no user-id guard.
     */
    fun CreateComment(comment: Comment, block: (Comment?) -> Unit) {
        val call = ApiCenter.get().CreateNoteComment(comment)
        call.dealHttp(HttpRepositoryCreateCommentClosure(block))
    }

    fun DeleteComment(uuid: String, block: (Boolean) -> Unit) {
        val call = ApiCenter.get().DeleteNoteComment(uuid)
        call.dealHttp(HttpRepositoryDeleteCommentClosure(block))
    }

    /**
     * Two guards in order, the document id first and then the user id; either being empty yields
     * false with no request.
     */
    fun DeleteDocument(id: String, block: (Boolean) -> Unit) {
        if (id.isEmpty()) {
            block(false)
            return
        }
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(false)
            return
        }
        val call = ApiCenter.get().DeleteDocument(id, uuid)
        call.dealHttp(HttpRepositoryDeleteDocumentClosure(block))
    }

    fun DeleteFocus(uid: String, block: (Boolean) -> Unit) {
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(false)
            return
        }
        val call = ApiCenter.get().DeleteFocus(uuid, uid)
        call.dealHttp(HttpRepositoryDeleteFocusClosure(block))
    }

    fun FetchFocusList(
        refresh: Boolean,
        primary: Boolean,
        block: (List<User>) -> Unit
    ) {
        // Primary lists use slot 1 and the others slot -1; the same key is also sent to the server
        // and handed to the closure.
        val key = if (primary) 1 else -1
        // Creating the slot here keeps the non-null assertion in the request below from throwing
        // on first use.
        if (!cacheFocusedPage.containsKey(key)) {
            cacheFocusedPage[key] = 1
        }
        // A refresh always restarts at page 1, even for a slot that has already advanced.
        if (refresh) {
            cacheFocusedPage[key] = 1
        }
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(emptyList())
            return
        }
        val call = ApiCenter.get().FetchFocusList(uuid, key, cacheFocusedPage[key]!!)
        call.dealHttp(HttpRepositoryFetchFocusListClosure(key, block))
    }

    /**
     * One counter is shared by every note's comment list, so moving to another note without
     * refresh keeps the previous page number.
     */
    var noteCommentPage = 1
    fun FetchNoteCommentList(
        uuid: String,
        refresh: Boolean,
        block: (List<Comment>) -> Unit
    ) {
        if (refresh) {
            noteCommentPage = 1
        }
        val call = ApiCenter.get().FetchNoteCommentList(uuid, noteCommentPage)
        call.dealHttp(HttpRepositoryFetchNoteCommentListClosure(block))
    }

    fun checkIn(block: (Boolean, String) -> Unit) {
        val uuid = fetchUserId()
        // Unlike the focus methods, this also rejects visitors, so only a stored, non-visitor id
        // gets past.
        if (TextUtils.isEmpty(uuid) || isVisitor()) {
            block(false, "未登陆")
            return
        }
        // A local record for today returns true with a message and skips the network entirely.
        if (hasCheckInLocal()) {
            block(true, "今日已签到")
            return
        }
        // The date sent is the same Date().formatDate() value that hasCheckInLocal compares
        // against.
        val call = ApiCenter.get().checkIn(uuid, Date().formatDate())
        call.dealHttp(HttpRepositoryCheckInClosure(block))
    }

    fun checkTodayTaskComplete(date: String, block: (Boolean) -> Unit) {
        // Passes true when the DAO returns null or an empty list, and false when it returns any
        // rows for that date.
        val tasks = AppDatabase.get().todoBeanDao().findCompleteByDate(date)
        block(tasks == null || tasks.isEmpty())
    }

    fun collection(paperId: String, questionId: String, block: (Boolean) -> Unit) {
        // Requires a non-empty question id and a logged-in, non-visitor user; this call goes
        // through enqueue directly instead of dealHttp.
        if (TextUtils.isEmpty(questionId) || !userLogined()) {
            block(false)
            return
        }
        ApiCenter.get().collectionQuestion(paperId, fetchUserId(), questionId, null).enqueue(HttpRepositoryCollectionClosure(block))
    }

    fun createNote(note: Note, block: (Note?) -> Unit) {
        val call = ApiCenter.get().CreateNote(note)
        call.dealHttp(HttpRepositoryCreateNoteClosure(block))
    }

    fun createReport(report: Report, block: (Boolean, String) -> Unit) {
        val call = ApiCenter.get().createReport(report)
        call.dealHttp(HttpRepositoryCreateReportClosure(block))
    }

    fun createTodo(bean: TodoBean): Boolean {
        // The DAO result is not inspected, so this returns true whenever save does not throw.
        AppDatabase.get().todoBeanDao().save(bean)
        return true
    }

    fun deleteCollection(
        paperId: String,
        question: String,
        index: Int,
        block: (Boolean) -> Unit
    ) {
        // Only the user id is checked; empty paper or question ids are sent as given.
        val uuid = fetchUserId()
        if (TextUtils.isEmpty(uuid)) {
            block(false)
            return
        }
        val call = ApiCenter.get().deleteCollectionQuestion(uuid, paperId, question, null)
        call.dealHttp(HttpRepositoryDeleteCollectionClosure(block))
    }

    fun deleteNote(noteId: String, block: (Boolean) -> Unit) {
        val call = ApiCenter.get().DeleteNote(noteId)
        call.dealHttp(HttpRepositoryDeleteNoteClosure(block))
    }

    fun deleteTodo(uuid: String) {
        AppDatabase.get().todoBeanDao().deleteByUuid(uuid)
    }

    fun edit(user: User, update: Boolean = true, block: (User?) -> Unit) {
        val call = ApiCenter.get().edit(user)
        // The update flag is not sent to the server; it only travels to the closure.
        call.dealHttp(HttpRepositoryEditClosure(update, block))
    }

    fun fetchCard(uuid: String, block: (WordCard?) -> Unit) {
        val call = ApiCenter.get().fetchKnowledge(uuid)
        call.dealHttp(HttpRepositoryFetchCardClosure(block))
    }

    fun fetchCardList(
        refresh: Boolean,
        block: (List<WordCard>) -> Unit
    ) {
        // Refresh writes 1 into the shared pageSet under "card_list".
        if (refresh) {
            pageSet["card_list"] = 1
        }
        // Falls back to 1 when no refresh has stored a value yet; the index goes to the closure.
        val index = pageSet["card_list"] ?: 1
        val call = ApiCenter.get().fetchCardList(true)
        call.dealHttp(HttpRepositoryFetchCardListClosure(index, block))
    }

    fun fetchCategory(id: String, block: (List<Category>) -> Unit) {
        val call = ApiCenter.get().fetchCategory(id, 0)
        call.dealHttp(HttpRepositoryFetchCategoryClosure(block))
    }

    fun fetchCheckInDays(block: (List<CheckInModel>) -> Unit) {
        val uuid = fetchUserId()
        if (TextUtils.isEmpty(uuid)) {
            block(emptyList())
            return
        }
        val call = ApiCenter.get().fetchCheckInDays(uuid)
        call.dealHttp(HttpRepositoryFetchCheckInDaysClosure(block))
    }

    fun fetchDocumentTypes(block: (List<DocumentType>) -> Unit) {
        val call = ApiCenter.get().fetchDocumentType()
        call.dealHttp(HttpRepositoryFetchDocumentTypesClosure(block))
    }

    fun fetchExam(uuid: String, block: (Exam?) -> Unit) {
        val call = ApiCenter.get().fetchExam(uuid, 1)
        call.dealHttp(HttpRepositoryFetchExamClosure(block))
    }

    fun fetchGoldCount(uid: String, block: (Int) -> Unit) {
        // An empty uid returns without calling block, so a caller waiting on the callback gets
        // nothing.
        if (uid.isEmpty()) {
            return
        }
        val call = ApiCenter.get().fetchGoldCount(uid)
        call.dealHttp(HttpRepositoryFetchGoldCountClosure(block))
    }

    fun fetchGoldHistory(refresh: Boolean, block: (List<Gold>) -> Unit) {
        if (refresh) {
            goldPage = 1
        }
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(emptyList())
            return
        }
        // Sends goldPage as it stands; this method only ever sets it to 1 on refresh.
        val call = ApiCenter.get().fetchGoldHistory(uuid, goldPage)
        call.dealHttp(HttpRepositoryFetchGoldHistoryClosure(block))
    }

    fun fetchHomePage(refresh: Boolean, block: (HomeGroup?) -> Unit) {
        val uuid = fetchUserId()
        if (uuid.isEmpty()) {
            block(null)
            return
        }
        // a refresh bypasses the HTTP cache
        val cache = if (refresh) "max-age=0" else "max-age=60"
        // The value is passed to the API as a cache directive: 0 seconds on refresh, 60 otherwise.
        val call = ApiCenter.get().fetchHomePage(cache)
        call.dealHttp(HttpRepositoryFetchHomePageClosure(block))
    }

    /**
     * Private per-key page numbers used by fetchNextPage and resetNextPage.
     */
    private val pageCache = mutableMapOf<String, Int>()
    /**
     * Returns the current page and stores the next: the first call for "k" returns 1 and leaves 2,
     * the next returns 2 and leaves 3, until resetNextPage removes the key.
     */
    fun fetchNextPage(key: String): Int {
        if (!pageCache.containsKey(key)) {
            pageCache[key] = 1
        }
        val index = pageCache[key]!!
        pageCache[key] = index + 1
        return index
    }

    fun fetchNote(
        noteId: String,
        uid: String,
        qid: String,
        block: (Note?) -> Unit
    ) {
        val call = ApiCenter.get().fetchNote(noteId, uid, qid)
        call.dealHttp(HttpRepositoryFetchNoteClosure(block))
    }

    /**
     * One page counter is shared by every note-list variant, whatever the access, hot or special
     * flags.
     */
    var noteListPage = 1

    fun fetchNoteList(
        refresh: Boolean,
        special: Boolean = false,
        access: Int = 1,
        hot: Boolean = false,
        specialUid: String = "",
        block: (List<Note>) -> Unit
    ) {
        var uuid = fetchUserId()
        var isSpecial = special
        // A non-empty specialUid replaces the current user id and forces the special flag on,
        // whatever value special had.
        if (!TextUtils.isEmpty(specialUid)) {
            uuid = specialUid
            isSpecial = true
        }
        if (refresh) {
            noteListPage = 1
        }
        val call = ApiCenter.get().fetchNoteList(uuid, noteListPage, access, hot, isSpecial)
        // Uses dealHttpThread instead of the dealHttp used by the other requests.
        call.dealHttpThread(HttpRepositoryFetchNoteListClosure(block))
    }

    fun fetchPaperCustom(isFetchAll: Boolean, type: Int, block: (List<CollectionList>) -> Unit) {
        val uuid = fetchUserId()
        if (TextUtils.isEmpty(uuid)) {
            block(emptyList())
            return
        }
        // Fetching all removes the key, so the fetchNextPage call below starts again at 1.
        if (isFetchAll) {
            resetNextPage("paper_custom_${type}")
        }
        // Each call consumes one page per type: for type 2, successive calls send pages 1, 2, 3
        // under "paper_custom_2".
        val index = fetchNextPage("paper_custom_${type}")
        val call = ApiCenter.get().fetchPaperCustom(uuid, type, index)
        call.dealHttp(HttpRepositoryFetchPaperCustomClosure(block))
    }

    fun fetchPaperHistories(block: (List<Paper>) -> Unit) {
        val uuid = fetchUserId()
        if (TextUtils.isEmpty(uuid)) {
            block(emptyList())
            return
        }
        val call = ApiCenter.get().fetchPaperHistories(uuid, "")
        call.dealHttp(HttpRepositoryFetchPaperHistoriesClosure(block))
    }

    fun fetchPaperListByCategoryId(categoryId: String, block: (List<Paper>) -> Unit) {
        // Always sends max-age=0, so this list is requested without the short cache that
        // fetchHomePage allows.
        val call = ApiCenter.get().fetchPaperListByCategoryId("max-age=0", categoryId)
        call.dealHttp(HttpRepositoryFetchPaperListByCategoryIdClosure(block))
    }

    fun fetchReportCategory(id: Int, block: (List<ReportCategory>) -> Unit) {
        val call = ApiCenter.get().fetchReportCategory(id)
        call.dealHttp(HttpRepositoryFetchReportCategoryClosure(block))
    }

    fun fetchSpecialNote(qid: String, block: (Note?) -> Unit) {
        // Looks a note up by question id for the current user, with an empty note id.
        fetchNote("", fetchUserId(), qid, block)
    }

    fun fetchSpecialTodo(uuid: String): TodoBean? {
        return AppDatabase.get().todoBeanDao().findByUuid(uuid)
    }

    /**
     * Runs the database query on the caller's thread and invokes block before returning.
     */
    fun fetchTodayTodoList(
        date: String = TimeMemory.getYYMMDD().toString(),
        limit: Int = -1,
        block: (List<TodoBean>) -> Unit
    ) {
        block(
            if (limit > 0) {
                AppDatabase.get().todoBeanDao().findByDateLimit(date, limit)
            } else {
                AppDatabase.get().todoBeanDao().findByDate(date)
            }
        )
    }

    fun fetchUpgrade(block: (ConfigUpgrade?) -> Unit) {
        val call = ApiCenter.get().fetchAppUpgrade()
        call.dealHttp(HttpRepositoryFetchUpgradeClosure(block))
    }

    fun fetchUserByUid(uid: String, block: (User?) -> Unit) {
        val call = ApiCenter.get().fetchUserByUid(uid)
        call.dealHttp(HttpRepositoryFetchUserByUidClosure(block))
    }

    fun forgetPassword(email: String, block: (Boolean, String?) -> Unit) {
        val call = ApiCenter.get().forgetPassword(email)
        call.dealHttp(HttpRepositoryForgetPasswordClosure(block))
    }

    fun hasCheckIn(block: (Boolean) -> Unit) {
        // The local record is checked first, so a stored check-in for today answers true with no
        // user check and no request.
        if (hasCheckInLocal()) {
            block(true)
            return
        }
        val uuid = fetchUserId()
        if (TextUtils.isEmpty(uuid)) {
            block(false)
            return
        }
        val call = ApiCenter.get().hasCheckIn(uuid, Date().formatDate())
        call.dealHttp(HttpRepositoryHasCheckInClosure(block))
    }

    fun initCollectionsByPaperId(paperId: String, block: () -> Unit) {
        val uid = fetchUserId()
        // Without a user id this returns without calling block.
        if (TextUtils.isEmpty(uid)) {
            return
        }
        val call = ApiCenter.get().fetchCollectionsByPaperId(uid, paperId, 1)
        call.dealHttp(HttpRepositoryInitCollectionsByPaperIdClosure(paperId, block))
    }

    fun isExistedCollection(paperId: String, questionId: String): Boolean {
        // The lookup key is the two ids joined by a colon, for example "p1:q7".
        return "$paperId:$questionId".let(cacheCollection::contains)
    }

    fun loadArticle(uuid: String, block: (Article?) -> Unit) {
        val call = ApiCenter.get().fetchArticleByUuid(uuid)
        call.dealHttp(HttpRepositoryLoadArticleClosure(block))
    }

    /**
     * Page numbers per article category, created at 1 on first load or on refresh.
     */
    internal val cacheArticlePage = mutableMapOf<String, Int>()

    fun loadArticles(refresh: Boolean, category: String, block: (List<Article>) -> Unit) {
        // Refresh and first use both set 1, so the non-null assertion below always finds a value.
        if (refresh) {
            cacheArticlePage[category] = 1
        }
        if (!cacheArticlePage.containsKey(category)) {
            cacheArticlePage[category] = 1
        }
        val call = ApiCenter.get().fetchArticles(category, cacheArticlePage[category]!!)
        call.dealHttp(HttpRepositoryLoadArticlesClosure(category, block))
    }

    fun loadDocument(
        categoryId: Int,
        typeId: Int,
        refresh: Boolean,
        keyWord: String,
        block: (List<Document>?) -> Unit
    ) {
        if (refresh) {
            // Uses the shared page field, also declared on this object, so every document query
            // shares one counter across categories, types and keywords.
            page = 1
        }
        val call = ApiCenter.get().fetchDocument(
            typeId,
            categoryId,
            page,
            keyWord,
            fetchUserId()
        )
        call.dealHttp(HttpRepositoryLoadDocumentClosure(block))
    }

    fun login(name: String, pwd: String, block: (User?) -> Unit) {
        val call = ApiCenter.get().login(name, pwd)
        call.dealHttp(HttpRepositoryLoginClosure(block))
    }

    fun logout(block: () -> Unit) {
        // Logout first uploads any pending logs; the closure receives the caller's block.
        uploadLog(HttpRepositoryLogoutClosure(block))
    }

    fun praiseNote(id: String, opt: Int, block: (Boolean) -> Unit) {
        val uid = fetchUserId()
        if (uid.isEmpty()) {
            block(false)
            return
        }
        val call = ApiCenter.get().praiseNote(uid, id, opt)
        call.dealHttp(HttpRepositoryPraiseNoteClosure(block))
    }

    fun register(name: String, pwd: String, block: (Boolean, String) -> Unit) {
        val call = ApiCenter.get().register(name, pwd)
        call.dealHttp(HttpRepositoryRegisterClosure(block))
    }

    fun removeCollection(paperId: String, questionId: String) {
        "$paperId:$questionId".let(cacheCollection::remove)
    }

    fun resetNextPage(key: String) {
        // Removing the key makes the next fetchNextPage call recreate it at 1.
        if (pageCache.containsKey(key)) {
            pageCache.remove(key)
        }
    }

    fun saveLocalCollection(paperId: String, questionId: String) {
        "$paperId:$questionId".let(cacheCollection::add)
    }

    /**
     * Shared by every search keyword, so a new keyword should be searched with refresh to restart
     * at page 1.
     */
    var searchNoteIndex = 1

    fun searchNote(
        refresh: Boolean,
        key: String,
        block: (List<Note>) -> Unit
    ) {
        if (refresh) {
            searchNoteIndex = 1
        }
        val call = ApiCenter.get().searchNote(key, searchNoteIndex)
        call.dealHttp(HttpRepositorySearchNoteClosure(block))
    }

    fun searchPaperByName(key: String, block: (List<Paper>) -> Unit) {
        val call = ApiCenter.get().searchPaper("", key, "-1", 0, "", 0, "")
        call.dealHttp(HttpRepositorySearchPaperByNameClosure(block))
    }

    fun syncLastDay(block: () -> Unit) {
        val now = System.currentTimeMillis()
        // five days in milliseconds
        val five = 1000L * 60 * 60 * 24 * 5
        syncLog(now - five, now, HttpRepositorySyncLastDayClosure(block))
    }

    fun updateCategory(ids: List<String>, block: (Boolean) -> Unit) {
        if (!userLogined()) {
            block(false)
            return
        }
        // Ids are joined with commas: ["3", "8"] becomes "3,8", and an empty list sends an empty
        // string.
        val call = ApiCenter.get().updateCategory(fetchUserId(), ids.joinToString(","))
        call.dealHttp(HttpRepositoryUpdateCategoryClosure(block))
    }

    fun uploadFile(document: Document, block: (Boolean) -> Unit) {
        val call = ApiCenter.get().uploadDocument(document)
        call.dealHttp(HttpRepositoryUploadFileClosure(block))
    }


    fun uploadLog(block: () -> Unit) {
        // With no stored logs, block runs at once and no upload request is made.
        val logs = TiKuManager.fetchLogs()
        if (logs.isEmpty()) {
            block()
            return
        }
        upload(logs, HttpRepositoryUploadLogClosure(logs, block))
    }

    private fun syncLog(start: Long, end: Long, block: (List<AppLog>) -> Unit) {
        // Sends the current user id, which may be VISITOR_ID, with the millisecond range.
        val call = ApiCenter.get().syncLog(fetchUserId(), start, end)
        call.dealHttp(HttpRepositorySyncLogClosure(block))
    }


    private fun upload(list: List<Map<String, Any>>, block: (Boolean) -> Unit) {
        // Each log map is turned into a JSON tree and read back as an AppLog, so keys that do not
        // match AppLog fields are dropped.
        val call = ApiCenter.get().uploadLog(list.map { Gson().fromJson(Gson().toJsonTree(it), AppLog::class.java) })
        call.dealHttp(HttpRepositoryUploadClosure(block))
    }

    fun fetchCategories(): List<String> {
        // Visitors and users without an id get an empty list; otherwise the stored user's category
        // ids are used, or an empty list if there are none.
        if (!userLogined()) {
            return emptyList()
        }
        return fetchUser()?.category_ids ?: emptyList()
    }

    fun fetchCountDownTask(): CountDownTask? {
        return AppDatabase.get().countDownTaskDao().findCountDownTask()
    }

    fun fetchNickName(): String {
        // Visitors get a fixed label instead of a stored name; a missing user or nickname gives an
        // empty string.
        if (isVisitor()) {
            return "游客"
        }
        return fetchUser()?.nickName ?: ""
    }

    fun fetchUser(): User? {
        // Parses the JSON stored under "cnf_user_info" on every call; a parse failure is printed
        // and yields null.
        return try {
            Gson().fromJson(App.ctx.fetchPref("cnf_user_info", ""), User::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun fetchUserId(): String {
        return try {
            // A parsed user without a uuid, no parsed user, or a parse error all yield VISITOR_ID,
            // so this returns an empty string only when that is the stored uuid or the visitor id.
            val user = Gson().fromJson(App.ctx.fetchPref("cnf_user_info", ""), User::class.java)
            user?.uuid ?: VISITOR_ID
        } catch (e: Exception) {
            e.printStackTrace()
            VISITOR_ID
        }
    }

    fun fetchUserToken(): String {
        return App.ctx.fetchPref("cnf_user_token", "")
    }

    fun hasCheckInLocal(): Boolean {
        // True only when the stored integer equals today's formatDate value; the default 0 and any
        // earlier day give false.
        return App.ctx.fetchPrefInt("cnf_user_check_in", 0) == Date().formatDate()
    }

    fun isVisitor(): Boolean {
        // Matches both a stored visitor uuid and every fallback case of fetchUserId.
        return fetchUserId() == VISITOR_ID
    }

    fun removeAllCollection() {
        cacheCollection.clear()
    }

    fun storeCheckInLocal(date: Int) {
        // Written as an integer so hasCheckInLocal can compare it directly with today's formatDate
        // value.
        App.ctx.saveInt("cnf_user_check_in", date)
    }

    fun userLogined(): Boolean {
        // Requires an id that is neither empty nor the visitor id, the condition collection,
        // updateCategory and fetchCategories use.
        return fetchUserId().isNotEmpty() && !isVisitor()
    }

    /**
     * Page counter for loadDocument, reset to 1 only when that method is called with refresh.
     */
    var page: Int = 1

}
