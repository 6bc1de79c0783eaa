/*
 * Builds the home screen: a four-entry shortcut grid, header buttons that open category, search
 * and subject pickers, a banner carousel, and a list of papers for the selected subject.
 * onViewCreated wires the views, shows the loading overlay and starts the home-page request, whose
 * callback hides that overlay, stops the pull-to-refresh spinner and binds the banners. Subject
 * labels and the paper list come from refreshSubjectList, which runs after the subject list
 * initialises and again when dealEvent receives login, home-page or subject-switch events. Each
 * asynchronous callback checks that the fragment still has a view or context before touching it.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.model.BannerMenuItem
import com.evlara.tiku.model.BannerMenuItemType
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.model.HomeBanner
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.ConfigManager
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.LogManager
import com.evlara.tiku.repository.manager.RoomManager
import com.evlara.tiku.repository.manager.SubjectManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.CategoryListActivity
import com.evlara.tiku.ui.activity.ExamActivity
import com.evlara.tiku.ui.activity.H5Activity
import com.evlara.tiku.ui.activity.SearchActivity
import com.evlara.tiku.ui.adapter.BannerAdapter
import com.evlara.tiku.ui.adapter.ExamListAdapter
import com.lzj.gallery.library.views.BannerViewPager
import kotlinx.android.synthetic.main.fragment_home_layout.*

class HomeFragment : BaseFragment() {

    override fun generateLayoutId(): Int {
        return R.layout.fragment_home_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh always forces a reload; the spinner is cleared only in the loadHomePage
        // callback.
        refresh.setOnRefreshListener {
            loadServer(true)
        }

        // 配置banner菜单
        (bannerGroup).apply {
            // Four columns match the four entries from createBannerMenu, so the shortcuts fill one
            // row.
            layoutManager = GridLayoutManager(requireActivity(), 4)
            val bannerList = createBannerMenu()
            adapter = BannerAdapter(R.layout.item_banner_group_layout, bannerList).apply {
                // The click listener receives the adapter, this fragment and the same list the
                // adapter shows, so click positions index the same entries.
                setOnItemClickListener(HomeFragmentBannerMenuClickClosure(this, this@HomeFragment, bannerList))
            }
        }

        // This two-column grid is replaced by a linear layout once bindPaperList runs.
        homePageExam.layoutManager = createDefaultLayoutManager()
        tikuCategory.setOnClickListener {
            CategoryListActivity.start(
                requireActivity()
            )
        }

        tikuSearch.setOnClickListener { SearchActivity.start(requireActivity()) }
        switchCategory.setOnClickListener {
            // Both subject pickers pass true as the last argument; only the forced picker in
            // refreshSubjectList passes false.
            SubjectSelectDialogFragment.startShow(
                requireActivity(), "-1", true
            )
        }
        secondCategory.setOnClickListener {
            // Nothing opens when no top-level subject is selected, because the let block is
            // skipped on null.
            SubjectManager.getCurrentSubject(true)?.let { subject ->
                SubjectSelectDialogFragment.startShow(
                    requireActivity(), subject.uuid, true
                )
            }
        }

        // The greeting is computed once per view creation and is not updated while the screen
        // stays open.
        greeting_text.text = CommonUtils.computeGreetingText()

        // showLoading must run before loadServer so the overlay is visible until the response
        // callback calls hideLoading.
        showLoading()
        loadServer(true)
        checkUpgrade()
        UserManager.autoRefreshUserInfo()
        // The subject labels and the paper list are filled only after the subject list is
        // initialised.
        SubjectManager.autoInitSubjectList {
            refreshSubjectList()
        }
    }

    private fun checkUpgrade() {
        // The dialog appears only when a non-null config reports a higher versionCode than the
        // installed package; for example, 12 against 11 shows it, and 11 against 11 does not.
        ConfigManager.fetchUpgrade { configUpdate ->
            if (configUpdate != null && configUpdate.versionCode > CommonUtils.packageCode(
                    requireContext()
                )
            ) {
                UpgradeDialogFragment().setConfigUpgrade(configUpdate).show(childFragmentManager, "upgrade")
            }
        }
    }

    override fun dealEvent(even: MsgEvent<*>) {
        super.dealEvent(even)
        // Events can arrive after the fragment is detached; without a context, the handlers below
        // would fail on requireActivity.
        if (context == null) {
            return
        }
        if ("login_state_change" == even.type) {
            // 更新学习时长
            CommonUtils.postSignal("update_study_duration")
            // Logs are synced only for a logged-in user, and dealEvent never passes upload, so
            // only the syncLastDay branch runs from here.
            if (UserManager.userLogined()) {
                syncLog()
            }
            loadServer(true)
            refreshSubjectList()
        } else if ("update_user_category" == even.type) {
            loadServer(true)
        } else if ("notify_home_page_update" == even.type) {
            refreshSubjectList()
        } else if ("notify_sync_exam_memory" == even.type) {
            ExamManager.syncExamMemory {}
        } else if ("notify_phone_bind" == even.type) {
            // 更新用户信息
            UserManager.autoRefreshUserInfo()
        }

        // This check is separate from the chain above, so it runs for this event type on its own.
        if ("notify_switch_subject" == even.type) {
            refreshSubjectList()
        }
    }

    private fun syncLog(upload: Boolean = false) {
        if (upload) {
            LogManager.uploadLog(HomeFragmentSyncLogClosure)
        } else {
            LogManager.syncLastDay(HomeFragmentUploadLogClosure)
        }
    }

    // The order of these entries is the order of the grid cells, from left to right.
    private fun createBannerMenu(): List<BannerMenuItem> {
        val list = ArrayList<BannerMenuItem>()
        list.add(BannerMenuItem(BannerMenuItemType.SEARCH, R.drawable.icon_internal_search, "搜索"))
        list.add(BannerMenuItem(BannerMenuItemType.WRONG, R.drawable.icon_banner_analysis, "错题集"))
        list.add(BannerMenuItem(BannerMenuItemType.NOTE, R.drawable.icon_banner_note, "学习笔记"))
        list.add(BannerMenuItem(BannerMenuItemType.JOKE, R.drawable.icon_joke, "轻松一刻"))
        return list
    }

    private fun createDefaultLayoutManager(): GridLayoutManager {
        return GridLayoutManager(requireActivity(), 2)
    }

    private fun loadServer(refresh: Boolean) {
        loadHomePage(refresh)
    }

    private fun bindBanner(list: List<HomeBanner>) {
        if (list.isEmpty()) {
            homeBanner.visibility = View.GONE
            return
        }
        // The carousel receives only image URLs mapped from list, so page position i matches
        // list[i] in the click handler below.
        homeBanner.initBanner(list.map { it.image_url }, false)
            .addPageMargin(0, 0)
            .addPoint(CommonUtils.dp2px(requireActivity(), 2f))
            .addPointBottom(7)
            .addRoundCorners(CommonUtils.dp2px(App.ctx, 12f))
            .finishConfig()
            .addBannerListener(object : BannerViewPager.OnClickBannerListener {

                override fun onBannerClick(position: Int) {
                    // Out-of-range positions are ignored instead of throwing on list access.
                    if (position < 0 || position >= list.size) {
                        return
                    }
                    H5Activity.start(
                        requireActivity(), list[position].source_url
                    )
                }
            })
        homeBanner.visibility = View.VISIBLE
    }

    private fun loadHomePage(forceRefresh: Boolean) {
        ConfigManager.fetchHomePage(forceRefresh) {
            //如果fragment已经销毁则摒弃数据
            view ?: return@fetchHomePage
            // The overlay and the refresh spinner are cleared whether or not the request returned
            // data.
            hideLoading()
            refresh.isRefreshing = false
            // 广告列表
            val list = it?.banner ?: ArrayList()
            // A null response becomes an empty list, which makes bindBanner hide the carousel.
            bindBanner(list)
        }
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
        loadingLottie.cancelAnimation()
    }

    private fun showLoading() {
        loadingLottie.playAnimation()
        loadingView.visibility = View.VISIBLE
        // The retry button is enabled only here; after one press it stays disabled until
        // showLoading runs again.
        loadingRetry.isEnabled = true
        loadingRetry.setOnClickListener {
            loadingRetry.isEnabled = false
            loadServer(true)
        }
    }

    private fun refreshSubjectList() {
        // 选中的科目分类判断
        val subjectLevel1 = SubjectManager.getCurrentSubject(true)
        // Each label falls back to a placeholder when no subject is selected at that level.
        subjectLevel1?.let {
            firstCategory.text = it.content
        } ?: kotlin.run {
            firstCategory.text = "选择分类"
        }
        // 选中的科目判断
        val subjectLevel2 = SubjectManager.getCurrentSubject(false)
        subjectLevel2?.let {
            secondCategory.text = it.content
        } ?: kotlin.run {
            secondCategory.text = "选择科目"
        }

        // 强制进行科目的设置
        if (subjectLevel1 == null) {
            // With no top-level subject, the picker opens automatically, with false in the last
            // argument instead of the true used by the header buttons.
            SubjectSelectDialogFragment.startShow(
                requireActivity(), "-1", false
            )
        }

        // Papers are fetched only when a second-level subject exists; otherwise the paper list
        // keeps its previous contents.
        subjectLevel2?.let {
            // Each paper's version is cached before binding, so the stored versions match the list
            // on screen.
            ExamManager.fetchPaperListByCategoryId(it.uuid) { papers ->
                papers.forEach { paper ->
                    // 缓存试卷的版本号
                    RoomManager.saveExamVersion(paper.uuid, paper.version)
                }
                bindPaperList(papers)
            }
        }
    }

    private fun bindPaperList(list: List<Paper>) {
        // The fetch callback can arrive after detach; this check stops requireActivity from
        // throwing below.
        if (context == null) {
            return
        }
        homePageExam.layoutManager =
            LinearLayoutManager(requireActivity())
        homePageExam.adapter = ExamListAdapter(R.layout.item_exam_list,
            list,
            HomeFragmentDeletePaperClosure(this, list as MutableList<Any?>)).apply {
            // The empty view is shown when the fetch returns no papers.
            setEmptyView(
                LayoutInflater.from(requireActivity()).inflate(
                    R.layout.include_empty_layout, null
                )
            )
            setOnItemClickListener { _, _, position ->
                if (!UserManager.userLogined()) {
                    LoginDialogFragment.startShow(
                        requireActivity().supportFragmentManager
                    )
                } else {
                    val paper = list[position]
                    // The last argument is true only when the paper's category_id equals "custom".
                    ExamActivity.start(
                        requireActivity(),
                        paper.uuid,
                        ExamType.TYPE_NORMAL,
                        "custom" == paper.category_id
                    )
                }
            }
        }
    }

}
