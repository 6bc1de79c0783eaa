/*
 * Runs one question-paper session on a shared Exam held in the companion. The start functions fill
 * gExam, either through ExamManager or by merging review questions, and then launch the activity.
 * The activity pages through question groups in a horizontal RecyclerView, and each page holds a
 * nested examRcvSub list of sections. The outer page index and the inner section index are read
 * back from those layouts and drive the title, the collection star, the progress bar and the
 * next-question button. Saved answers are restored according to the type extra, and on back press
 * only the answers that differ from the restored map are saved.
 */
package com.evlara.tiku.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.alertNoSaveExamData
import com.evlara.tiku.common.currentPos
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.loadImg
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.ExamMemoryMeta
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.model.ReviewQuestion
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.RoomManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.adapter.ExamAdapter
import com.evlara.tiku.ui.fragment.AnalysisFragment
import com.evlara.tiku.ui.fragment.AnswerSheetFragment
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar

import java.text.SimpleDateFormat
import java.util.LinkedHashMap

import kotlin.math.max

/**
 * Holds no copy of the exam: every method reads the companion's gExam, so a start function must
 * set it before the activity is created.
 */
class ExamActivity : BaseActivity() {
    companion object {
        /**
         * Written by the start paths before launching, read with !! throughout, and set back to
         * null in onDestroy.
         */
        @JvmStatic
        var gExam: Exam? = null
        /**
         * Maps a section uuid to the paper id it came from. Only the daily-review start fills it,
         * and doSaveExamHistory reads it so each answer is saved under its own paper rather than
         * the merged one.
         */
        @JvmStatic
        var cacheCmap = mutableMapOf<String, String>()

        fun start(
            ctx: Context,
            uuid: String,
            type: ExamType = ExamType.TYPE_NORMAL,
            addToHistory: Boolean = false,
            check: Boolean = false
        ) {
            // Same as the full overload with an empty section-id list.
            start(ctx, uuid, arrayListOf(), type, addToHistory, check)
        }

        fun start(
            ctx: Context,
            uuid: String,
            sectionIds: ArrayList<String>,
            type: ExamType = ExamType.TYPE_NORMAL,
            addToHistory: Boolean = false,
            check: Boolean = false
        ) {
            // A visitor without the guide flag first sees the no-save dialog, whose closure
            // carries the start arguments; everyone else goes straight to realStart.
            if (UserManager.isVisitor() && !ctx.getSp("cnf_has_show_guide_visitor", false)) {
                ctx.alertNoSaveExamData(ExamActivityCompanionVisitorStartClosure(ctx, uuid, sectionIds, type, check))
            } else {
                realStart(ctx, uuid, sectionIds, type, addToHistory, check)
            }
        }

        /**
         * Builds an in-memory Exam from review questions without loading anything. For example, a
         * ReviewQuestion whose groups hold 3 and 2 sections adds 5 to question_count.
         */
        fun start(ctx: Context, data: MutableList<ReviewQuestion>) {
            if (data.isEmpty()) {
                ctx.toast("试卷为空")
                return
            }
            // Cleared so section ids from an earlier review cannot point saves at the wrong paper.
            cacheCmap.clear()
            val fakeExam = Exam()
            fakeExam.name = "每日复习题"
            fakeExam.uuid = "0000-0000-0000-0000"
            data.forEach { rq ->
                rq.data.forEach {
                    it.section.forEach { s ->
                        cacheCmap[s.uuid] = rq.paperId
                    }
                }
                fakeExam.detail.addAll(rq.data)
                fakeExam.question_count += rq.data.fold(0) { a, b -> a + b.section.size }
            }
            // Set before startActivity because onCreate finishes at once while gExam is null.
            gExam = fakeExam
            val intent = Intent(ctx, ExamActivity::class.java)
            // Passes no uuid; the type extra alone selects the daily-review branches in onCreate,
            // preparePaper and the save path.
            intent.putExtra("type", ExamType.TYPE_DAILY_REVIEW)
            ctx.startActivity(intent)
        }

        internal fun realStart(
            ctx: Context,
            uuid: String,
            sectionIds: ArrayList<String>,
            type: ExamType = ExamType.TYPE_NORMAL,
            addToHistory: Boolean = false,
            check: Boolean = false
        ) {
            // Loading is delegated to ExamManager, and the closure built from addToHistory, type
            // and check handles the result.
            ExamManager.loadExam(ctx, uuid, sectionIds, addToHistory,
                ExamActivityCompanionRealStartClosure(addToHistory, ctx, type, check))
        }
    }

    /**
     * The image-bar mode follows whether the background image preference is non-empty.
     */
    override fun enableImageBarMode() = hasImageBackground()
    private fun hasImageBackground() = this.fetchPref("cnf_exam_background_image", "").isNotEmpty()

    /**
     * The history version used both to fetch and to save answers; preparePaper sets it before
     * restoreHistory reads it.
     */
    var lastVersion = 0
    /**
     * Started in onResume and paused in onPause; its total is saved as the duration log in
     * onDestroy.
     */
    var timeMemory = TimeMemory()
    var timerDown: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebView.setWebContentsDebuggingEnabled(false)
        setContentView(R.layout.activity_exam)
        // Guards against a launch without a start call, or one after onDestroy cleared the exam.
        if (gExam == null) {
            this.finish()
            return
        }

        configBackground()

        findViewById<TextView>(R.id.removeWrongSet).setOnClickListener(ExamActivityRemoveWrongSetClosure(this))
        findViewById<TextView>(R.id.aiAnalysis).setOnClickListener {
            currentSectionItem()?.let { si -> AnalysisFragment.start(si.uuid, supportFragmentManager) }
        }

        findViewById<TextView>(R.id.nextQuestion).setOnClickListener {
            // The tag is written by configNextQuestion as "group#section". For example, "2#0"
            // scrolls with animation to group 2, section 0, while "-1#-1" opens the answer sheet
            // instead.
            if ((it as TextView).tag != null) {
                val tag = it.tag.toString().split("#").map { t -> t.toInt() }
                if (tag.size != 2) return@setOnClickListener
                if (tag[0] < 0 || tag[1] < 0) {
                    showAnswerSheet()
                } else
                    switchSection(tag[0], tag[1], true)
            }
        }

        findViewById<RecyclerView>(R.id.examRcv).apply {
            layoutManager = LinearLayoutManager(this@ExamActivity, RecyclerView.HORIZONTAL, false)

            // When the adapter reports a position with toGo false and it lies inside the group
            // list, the outer list scrolls smoothly to that page.
            adapter = ExamAdapter(this, gExam!!.detail, { position, toGo ->
                if (!toGo && position < gExam!!.detail.size) {
                    smoothScrollToPosition(position)
                }
            }, ExamActivityNextQuestionClosure(), ExamActivityShowAnswerClosure(this@ExamActivity))

            // Snapping settles exactly one page, so findFirstCompletelyVisibleItemPosition yields
            // the current group once scrolling stops.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Refreshes only once scrolling is idle; mid-swipe no page is fully visible
                    // and currentIndex is -1.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            if (currentIndex >= 0) {
                                refreshQuestionType()
                                refreshCollection()
                                updateProgress()
                            }
                        } catch (th: Exception) {
                        }
                    }
                }
            })
        }

        refreshQuestionType()
        // A non-empty qid extra hides the side actions and the bottom menu.
        if (!TextUtils.isEmpty(intent.getStringExtra("qid"))) {
            hidePanel()
        }

        // Must run before the type branch, because restoreHistory fetches with the lastVersion
        // that preparePaper computes.
        preparePaper()
        when (fetchType()) {
            // Every branch ends by hiding the loading overlay, either directly or through the
            // restore path.
            ExamType.TYPE_COLLECTION, ExamType.TYPE_WRONG -> {
                restoreHistory()
            }
            ExamType.TYPE_MEMORY -> {
                hideLoading()
            }
            ExamType.TYPE_EXAM -> {
                restoreAnswers()
                hideLoading()
            }
            ExamType.TYPE_ONLY_READ, ExamType.TYPE_DAILY_REVIEW -> {
                restoreHistory()
            }
            else -> {
                hideLoading()
            }
        }

        // Posted so the outer list has laid out its first page before its current position is
        // read.
        findViewById<RecyclerView>(R.id.examRcv).post {
            configNextQuestion(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ScoreActivity can hand back a section uuid, and the activity jumps to that section.
        if (resultCode == Activity.RESULT_OK && requestCode == ScoreActivity.REQUEST_CODE && data != null) {
            data.getStringExtra("uuid")?.let { switchSection(it) }
        }
    }

    /**
     * Used by the countdown: mm:ss when the total time is an hour or less, otherwise HH:mm:ss.
     */
    val minusFormat = SimpleDateFormat("mm:ss")
    val hourFormat = SimpleDateFormat("HH:mm:ss")

    private fun notifyExamHistory() {
        CommonUtils.postSignalData("notify_exam_history_change", gExam!!.uuid)
        CommonUtils.postSignal("notify_home_page_update") // 通知首页刷新
    }

    /**
     * Finishing waits for saveHistory, which may first show a confirm dialog that receives the
     * finish action.
     */
    override fun onBackPressed() {
        saveHistory {
            finish()
        }
    }

    private fun configBackground() {
        if (hasImageBackground()) {
            Glide.with(this).load(this.fetchPref("cnf_exam_background_image", "")).into(findViewById<AppCompatImageView>(R.id.examBackground))
        } else {
            // Resource 0 clears any image that an earlier configuration loaded.
            findViewById<AppCompatImageView>(R.id.examBackground).setImageResource(0)
        }
    }

    override fun dealEvent(even: MsgEvent<*>) {
        super.dealEvent(even)
        when (even.type) {
            "notify_exam_image_background_change" -> {
                if (hasImageBackground()) {
                    CommonUtils.StatusBarDarkMode(this)
                    ImmersionBar.with(this).statusBarColor(R.color.black).init()
                } else {
                    CommonUtils.transparencyBar(this)
                    CommonUtils.StatusBarLightMode(this)
                }
                configBackground()
            }
            "notify_exam_section_change" -> {
                refreshCollection()
                updateProgress()
            }
        }
    }

    /**
     * Calls fillCorrectAnswer on every section of every group; only the TYPE_EXAM branch uses
     * this.
     */
    private fun restoreAnswers() {
        gExam?.detail?.forEach { pg ->
            pg.section.forEach { section ->
                section.fillCorrectAnswer()
            }
        }
    }

    private fun restoreHistory() {
        // An empty history just hides the overlay. Otherwise the history is applied at once if the
        // auto-restore preference is on (default true), or after the user confirms in a dialog.
        RoomManager.fetchExamHistoryList(gExam!!.uuid, lastVersion) { list ->
            try {
                if (list.isEmpty()) {
                    hideLoading()
                } else {
                    if (this.getSp("cnf_auto_restore_history", true)) {
                        doRestoreHistory(list)
                    } else {
                        this.alertConfirm(R.string.exam_recover_warning, ExamActivityRestoreHistoryConfirmClosure(this, list))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        timeMemory.start()
        // The wake lock is taken on each resume while the keep-screen-on preference is on, and
        // released in onDestroy.
        if (this.getSp("cnf_keep_screen_on", true)) {
            CommonUtils.acquireWakeLock(this)
        }
    }

    /**
     * The restored history, both as a list and keyed by section uuid; saveHistory compares current
     * answers against lastCMap.
     */
    var lastCMeta = listOf<ExamMemoryMeta>()
    var lastCMap = mutableMapOf<String, ExamMemoryMeta>()

    internal fun doRestoreHistory(list: List<ExamMemoryMeta>) {
        // Daily review applies no history, and only refreshes the pages and hides the overlay.
        if (fetchType() == ExamType.TYPE_DAILY_REVIEW) { //不用恢复的情况
            findViewById<RecyclerView>(R.id.examRcv).adapter?.notifyDataSetChanged()
            hideLoading()
            return
        }
        lastCMeta = list
        lastCMeta.forEach {
            lastCMap[it.uuid] = it
        }
        var firstSection = ""
        // In collection and wrong modes, firstSection keeps the first section that has history. In
        // other modes each match overwrites it, so it ends on the last one; with matches s1 and s5
        // that gives s1 and s5 respectively.
        var wrong = fetchType() == ExamType.TYPE_COLLECTION || fetchType() == ExamType.TYPE_WRONG
        gExam?.detail?.forEach { pg ->
            pg.section.forEach { section ->
                if (lastCMap.containsKey(section.uuid)) {
                    section.answerState = lastCMap[section.uuid]!!.state
                    // A copy, so that a changed answer still differs from its history when saved.
                    section.userAnswerSet = HashSet(lastCMap[section.uuid]!!.options)
                    if (!wrong || firstSection.isEmpty()) {
                        firstSection = section.uuid
                    }
                }
            }
        }
        if (firstSection.isNotEmpty()) {
            // Jumps to that section after 200 ms; switchSection's own delayed callback hides the
            // overlay, so this branch does not.
            findViewById<RecyclerView>(R.id.examRcv).postDelayed({
                switchSection(firstSection)
            }, 200)
        } else {
            findViewById<RecyclerView>(R.id.examRcv).adapter?.notifyDataSetChanged()
            hideLoading()
        }
    }

    override fun onPause() {
        super.onPause()
        timeMemory.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the paper's wrong count and records the time spent before the shared exam is
        // dropped.
        gExam?.apply {
            RoomManager.clearExamHistoryWrongCount(uuid)
            RoomManager.saveDurationLog(uuid, timeMemory.acquireTime())
        }
        cancelTimerDown()
        CommonUtils.postSignal("update_study_duration")
        LoadingDialog.dismissProgress()
        CommonUtils.releaseWakeLock()
        // Ends the session; any later onCreate without a new start call finishes immediately.
        gExam = null
    }

    private fun cancelTimerDown() {
        timerDown?.cancel()
    }

    private fun hidePanel() {
        // Hides the answer sheet, collection, settings, report and note actions along with the
        // bottom menu and its divider line.
        findViewById<LinearLayout>(R.id.answerSheet).visibility = View.GONE
        findViewById<ImageView>(R.id.collectionExam).visibility = View.GONE
        findViewById<ImageView>(R.id.setting).visibility = View.GONE
        findViewById<LinearLayout>(R.id.reportExam).visibility = View.GONE
        findViewById<LinearLayout>(R.id.makeNote).visibility = View.GONE

        findViewById<LinearLayout>(R.id.exam_bottom_menu).visibility = View.GONE
        findViewById<View>(R.id.exam_line).visibility = View.GONE
    }

    private fun startTimerDown(ms: Long) {
        findViewById<LinearLayout>(R.id.countDownGroup).visibility = View.VISIBLE
        // The timer is built only once; later calls restart that same timer with its first
        // duration.
        if (timerDown == null) {
            timerDown = object : CountDownTimer(ms, 1000) {
                override fun onFinish() {

                }

                override fun onTick(millisUntilFinished: Long) {
                    // The format is chosen from the total duration, not the time left: a 90-minute
                    // timer shows HH:mm:ss even in its last minute.
                    val m = if (ms > 60 * 60 * 1000) {
                        hourFormat
                    } else {
                        minusFormat
                    }.format(millisUntilFinished)
                    findViewById<TextView>(R.id.countDownTv).text = m
                }

            }
        }
        timerDown?.start()
    }

    private fun preparePaper() {
        findViewById<AppCompatTextView>(R.id.examTitle).text = gExam!!.name
        findViewById<LinearLayout>(R.id.makeNote).setOnClickListener {
            currentSectionItem()?.let { sec ->
                gExam?.run {
                    EditActivity.start(
                        this@ExamActivity,
                        sec.uuid,
                        uuid
                    )
                    // Leaves the listener only when both a current section and gExam exist;
                    // otherwise the failure toast below is shown.
                    return@setOnClickListener
                }
            }
            toast(R.string.common_load_failure)
        }
        findViewById<LinearLayout>(R.id.reportExam).setOnClickListener {
            ReportActivity.start(this@ExamActivity, ReportActivity.TYPE_QUESTION, buildReportMeta())
        }
        findViewById<ImageView>(R.id.setting).setOnClickListener {
            ExamSettingActivity.start(this@ExamActivity)
        }
        findViewById<LinearLayout>(R.id.answerSheet).setOnClickListener {
            showAnswerSheet()
        }
        findViewById<RecyclerView>(R.id.examRcv).run {
            post {
                updateProgress()
            }
        }

        // 收藏事件
        findViewById<LinearLayout>(R.id.collectionExamGroup).setOnClickListener(ExamActivityToggleCollectionClosure(this))

        // The merged daily-review paper has no collections of its own, so none are loaded for it.
        if (fetchType() != ExamType.TYPE_DAILY_REVIEW) {
            ExamManager.initCollections(gExam!!.uuid) {
                refreshCollection()
            }
        }

        // The newVersion extra moves saving to the next version, so existing history is not
        // overwritten.
        lastVersion = ExamManager.findLastExamMemoryVersion(gExam!!.uuid)
        if (intent.getBooleanExtra("newVersion", false)) {
            lastVersion++
        }
    }

    internal fun refreshCollection() {
        // Updates the star icon and the remove-from-wrong-set button for the current section. The
        // show-answer button appears only for a multi-choice section that has user options while
        // answerState is 0.
        currentSectionItem()?.run {
            findViewById<ImageView>(R.id.collectionExam).loadImg(
                if (ExamManager.hasCollected("type_collection", gExam!!.uuid, uuid)) {
                    R.drawable.icon_star_sel
                } else {
                    R.drawable.icon_star_normal
                }
            )
            findViewById<TextView>(R.id.removeWrongSet).visibility = if (ExamManager.hasCollected("type_wrong_set", gExam!!.uuid, uuid)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            findViewById<TextView>(R.id.showAnswer).visibility = if (hasUserOption() && isMultiChoice() && this.answerState == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun refreshQuestionType() {
        // Clamped so the title falls back to group 0 when no page is fully visible and
        // currentIndex is -1.
        val cur = max(0, currentIndex)
        findViewById<TextView>(R.id.examSelection).text = String.format("【%s】", gExam!!.detail[cur].questionTitle)
    }

    val currentIndex: Int
        get() {
            return (findViewById<RecyclerView>(R.id.examRcv).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        }

    private fun buildReportMeta(): String {
        // Produces JSON with the type, paperId, sectionId and desc keys, or an empty string when
        // there is no current section.
        return currentSectionItem()?.let {
            JsonUtil.toJson(LinkedHashMap<String, String>().apply {
                put("type", "exam")
                put("paperId", gExam!!.uuid)
                put("sectionId", it.uuid)
                put("desc", it.title ?: "")
            })
        } ?: ""
    }

    /// 试卷当前小题
    internal fun currentSectionItem(): PaperSection? {
        // Null when there is no exam or when either the outer or the inner position is negative.
        gExam ?: return null
        val cur = findViewById<RecyclerView>(R.id.examRcv).currentPos()
        if (cur >= 0) {
            val b = currentSectionIndex()
            if (b >= 0) {
                return gExam!!.detail[cur].section[b]
            }
        }
        return null
    }

    /**
     * Finds the view of the current outer page and reads the position of its inner list. Returns
     * -1 when that page or its inner list is not laid out.
     */
    private fun currentSectionIndex(): Int {
        val cur = findViewById<RecyclerView>(R.id.examRcv).currentPos()
        if (cur < 0) return -1
        var second = -1
        findViewById<RecyclerView>(R.id.examRcv).layoutManager?.findViewByPosition(cur)?.apply {
            second = findViewById<RecyclerView?>(R.id.examRcvSub)?.currentPos() ?: -1
        }
        return second
    }

    private fun fetchType(): ExamType {
        // Reads the type extra once and caches it in currentMode; every later call returns the
        // cached value.
        if (currentMode == ExamType.TYPE_NONE) {
            currentMode = intent.getSerializableExtra("type") as ExamType
        }
        return currentMode
    }

    var currentMode = ExamType.TYPE_NONE

    internal fun hideLoading() {
        // Fades the overlay from 1 to 0 over 150 ms and only then sets it to GONE, while the
        // progress bar updates right away.
        val alpha = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.placeContainer), "alpha", 1.0f, 0.0f).setDuration(150)
        alpha.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<FrameLayout>(R.id.placeContainer).visibility = View.GONE
            }
        })
        alpha.start()
        updateProgress()
    }

    private fun saveHistory(action: () -> Unit) {
        if (gExam == null) {
            action()
            return
        }
        // Memory, collection and wrong modes save nothing and run the action directly.
        if (fetchType() == ExamType.TYPE_MEMORY || fetchType() == ExamType.TYPE_COLLECTION || fetchType() == ExamType.TYPE_WRONG) {
            action.invoke()
            return
        }

        gExam?.run {
            // Collects only the sections that have a user option.
            val cmap = mutableListOf<ExamMemoryMeta>()
            detail.forEach { pg ->
                pg.section.forEach { section ->
                    if (section.hasUserOption()) {
                        ExamMemoryMeta().apply {
                            uuid = section.uuid
                            state = section.answerState
                            options = section.userAnswerSet
                            cmap.add(this)
                        }
                    }
                }
            }
            val compare = mutableListOf<ExamMemoryMeta>()
            cmap.forEach {
                // An answer counts as unchanged only when it has the same number of options as its
                // history and none missing from it. For example, history {A,B} against {B,A} is
                // skipped, while {A,C} is kept. A section with no history compares its size
                // against null and is always kept.
                if (!(it.options.size == lastCMap[it.uuid]?.options?.size && it.options.minus(lastCMap[it.uuid]?.options!!).isEmpty())) {
                    compare.add(it)
                }
            }
            if (compare.isNotEmpty() && cmap.isNotEmpty()) {
                val newCMap = mutableListOf<ExamMemoryMeta>()
                cmap.forEach {
                    if (compare.contains(it)) {
                        newCMap.add(it)
                    }
                }
                // With auto-save off the dialog receives the action and the function returns, so
                // the action runs only through that closure.
                if (!this@ExamActivity.getSp("cnf_auto_save_history", true)) {
                    this@ExamActivity.alertConfirm(R.string.exam_saving_history_warning, ExamActivitySaveHistoryConfirmClosure(this, newCMap, this@ExamActivity, action))
                    return
                } else {
                    doSaveExamHistory(newCMap)
                }
            }
            action()
        }
    }

    /**
     * Daily review saves each entry on its own under its paper id from cacheCmap with version -1,
     * skipping entries without a paper id. Otherwise the whole list goes under the current paper
     * and lastVersion, and the history listeners are signalled.
     */
    internal fun doSaveExamHistory(cmap: List<ExamMemoryMeta>) {
        if (fetchType() == ExamType.TYPE_DAILY_REVIEW) {
            cmap.forEach {
                val pid = cacheCmap[it.uuid]
                if (pid.isNullOrEmpty()) return@forEach
                ExamManager.cacheExamMemory(
                    pid, -1, mutableListOf(it)
                )
            }
        } else {
            ExamManager.cacheExamMemory(gExam!!.uuid, lastVersion, cmap)
            notifyExamHistory()
        }
    }

    internal fun doRemoveWrongSet(si: PaperSection) {
        // Only when the deletion reports success does it drop the local wrong-set mark and refresh
        // the buttons; either way the user gets a toast.
        ExamManager.deleteCollection(gExam!!.uuid, si.uuid, 2) { r ->
            toast(if (r) {
                ExamManager.removeCollection("type_wrong_set", gExam!!.uuid, si.uuid)
                refreshCollection()
                "移除错题集成功"
            } else {
                "移除错题集失败"
            })
        }
    }

    internal fun ifExistCollection(paperId: String, uuid: String) =
        ExamManager.hasCollected("type_collection", paperId, uuid)

    private fun showAnswerSheet() {
        if (gExam == null) return
        // The three callbacks jump to a chosen section, reset the paper, or score it.
        AnswerSheetFragment.start(this.supportFragmentManager, gExam!!, fetchType(), {
            switchSection(it)
        }, {
            resetPaper()
        }, {
            openScoreFragment()
        })
    }

    private fun openScoreFragment() {
        gExam?.run {
            // checkResult runs before the pages redraw and ScoreActivity opens; that activity can
            // send back a section uuid to onActivityResult.
            checkResult()
            findViewById<RecyclerView>(R.id.examRcv)?.adapter?.notifyDataSetChanged()
            ScoreActivity.start(this@ExamActivity, this)
        }
    }

    fun resetPaper() {
        gExam?.run {
            // Resets the paper, jumps without animation to the first section, then redraws every
            // page.
            reset()
            switchSection(0, 0, false)
            findViewById<RecyclerView>(R.id.examRcv)?.adapter?.notifyDataSetChanged()
        }

    }

    fun switchSection(uuid: String) {
        if (TextUtils.isEmpty(uuid)) return

        var a = -1
        var b = -1
        // Scans every group; if a uuid appeared twice, the last match would win.
        gExam!!.detail.forEachIndexed { i, paperGroup ->
            paperGroup.section.forEachIndexed { j, section ->
                if (uuid == section.uuid) {
                    a = i
                    b = j
                }
            }
        }
        if (a >= 0 && b >= 0) {
            switchSection(a, b, false)
        }
    }

    private fun switchSection(a: Int, b: Int, animated: Boolean = false) {
        if (a < 0 || gExam == null) return
        // Only a negative group index or a missing exam stops the jump here.
        if (a > gExam!!.detail.size) {
            return
        }
        // A direct jump shows the overlay and scrolls instantly; the animated path smooth-scrolls
        // without the overlay.
        if (!animated) {
            showLoading()
            findViewById<RecyclerView>(R.id.examRcv).scrollToPosition(a)
        } else {
            findViewById<RecyclerView>(R.id.examRcv).smoothScrollToPosition(a)
        }
        // After 100 ms it scrolls the inner list of page a to section b. If that page is not laid
        // out yet, fetchSpecialSubRcv returns null and only the outer jump takes effect, but the
        // overlay is still hidden.
        findViewById<RecyclerView>(R.id.examRcv).postDelayed({
            fetchSpecialSubRcv(a)?.smoothScrollToPosition(b)
            hideLoading()
            refreshQuestionType()
            refreshCollection()
        }, 100)
    }

    private fun fetchSpecialSubRcv(pr: Int): RecyclerView? {
        return findViewById<RecyclerView>(R.id.examRcv)
            ?.layoutManager?.findViewByPosition(pr)?.findViewById(R.id.examRcvSub)
    }

    private fun showLoading() {
        // Alpha is reset because hideLoading leaves the overlay faded to 0.
        findViewById<FrameLayout>(R.id.placeContainer).alpha = 1.0f
        findViewById<FrameLayout>(R.id.placeContainer).visibility = View.VISIBLE
    }

    private fun updateProgress() {
        findViewById<ProgressBar>(R.id.examProgress).apply {
            // Progress is shown one-based: the first section of the first group reports
            // currentProgress plus 1.
            max = gExam!!.totalCount()
            progress = gExam!!.currentProgress(this@ExamActivity.findViewById<RecyclerView>(R.id.examRcv).currentPos(), currentSectionIndex()) + 1
        }
        // The next-question button is reconfigured only while an inner section index can be read.
        currentSectionIndex().run {
            if (this > -1) {
                configNextQuestion(this)
            }
        }
    }

    private fun configNextQuestion(cur: Int) {
        try {
            val pair = nextQuestionIndex(
                findViewById<RecyclerView>(R.id.examRcv).currentPos(), cur)
            // The tag is read back by the nextQuestion click listener; a pair of -1 values turns
            // the button into the answer-sheet entry.
            findViewById<TextView>(R.id.nextQuestion).tag = "${pair.first}#${pair.second}"
            findViewById<TextView>(R.id.nextQuestion).text = if (pair.first > -1 && pair.second > -1) {
                "下一题"
            } else {
                "答题卡"
            }
        } catch ( e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With groups of sizes [3, 2], (0, 1) gives (0, 2), (0, 2) gives (1, 0), and (1, 1) gives (-1,
     * -1), which means there is no next question.
     */
    private fun nextQuestionIndex(a: Int, b: Int): Pair<Int, Int> {
        gExam ?: return Pair(-1, -1)
        return if (b < gExam!!.detail[a].section.size - 1) {
            Pair(a, b + 1)
        } else if (a < gExam!!.detail.size - 1) {
            Pair(a + 1, 0)
        } else {
            Pair(-1, -1)
        }
    }
}
