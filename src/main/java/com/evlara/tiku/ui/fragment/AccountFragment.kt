/*
 * Shows the account screen: avatar, nickname, remaining tokens, check-in state and today's study
 * time, plus entry points to other screens and settings. onViewCreated wires every click listener
 * and does the first load of user info and login-dependent views. dealEvent, onResume and
 * setUserVisibleHint reload parts of that state later. All view access goes through
 * requireView().findViewById, so each helper expects the fragment's view to exist when it runs.
 * Check-in, logout and version-check clicks are handled by separate closure objects built with
 * this fragment, and refreshCheckIn is internal so code in the same module can call it.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.saveSp
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.repository.manager.RoomManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.AboutActivity
import com.evlara.tiku.ui.activity.ExamHistoryActivity
import com.evlara.tiku.ui.activity.H5Activity
import com.evlara.tiku.ui.activity.PaperCustomActivity
import com.evlara.tiku.ui.activity.PricingActivity
import com.evlara.tiku.ui.activity.UserActivity

class AccountFragment : BaseFragment() {

    /**
     * Events are matched by their type string. A login change reloads both the profile header and
     * the logout button state, while a study-duration update only rewrites the study-time text.
     */
    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        if (event.type == "login_state_change") {
            loadUserMsg()
            configLogin()
        }
        if (event.type == "update_study_duration") {
            loadTime()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RelativeLayout>(R.id.logout_server).setOnClickListener {
            logoutServer()
        }

        view.findViewById<TextView>(R.id.userNick).setOnClickListener {
            showUserCenter()
        }

        view.findViewById<ImageView>(R.id.userAvatar).setOnClickListener {
            showUserCenter()
        }

        view.findViewById<RelativeLayout>(R.id.tokenContainer).setOnClickListener {
            PricingActivity.start(requireActivity())
        }

        // Visitors get the login dialog instead of the local learning page. The same visitor check
        // guards the history panel and the user center.
        view.findViewById<ConstraintLayout>(R.id.panel_right).setOnClickListener {
            if (UserManager.isVisitor()) {
                LoginDialogFragment.startShow(requireActivity().supportFragmentManager)
            } else {
                H5Activity.start(requireActivity(), "file:///android_asset/learn/index.html", H5Activity.TYPE_NORMAL)
            }
        }

        view.findViewById<RelativeLayout>(R.id.privacy).setOnClickListener {
            H5Activity.start(
                requireActivity(),
                "https://www.quizapp.example/privacy/index.html"
            )
        }

        loadUserMsg()

        // Tapping the row flips the switch. That fires the checked-change listener set below, so a
        // row tap and a direct switch tap save and apply the mode the same way.
        view.findViewById<RelativeLayout>(R.id.themeModeSwitchGroup).setOnClickListener {
            view.findViewById<SwitchCompat>(R.id.themeModeSwitch).isChecked =
                !view.findViewById<SwitchCompat>(R.id.themeModeSwitch).isChecked
        }
        // The listener is removed before the stored flag is written into the switch. Without this,
        // restoring the saved value would run the save-and-recreate listener and restart every
        // activity just because the screen opened.
        view.findViewById<SwitchCompat>(R.id.themeModeSwitch).setOnCheckedChangeListener(null)
        view.findViewById<SwitchCompat>(R.id.themeModeSwitch).isChecked =
            requireContext().getSp("cnf_mode_night", false)
        view.findViewById<SwitchCompat>(R.id.themeModeSwitch).setOnCheckedChangeListener { _, isChecked ->
            requireContext().saveSp("cnf_mode_night", isChecked)
            // Recreate every open activity so the new theme mode applies
            App.activityStack.forEach {
                it.recreate()
            }
        }

        // The check-in label is driven by the result of this callback. refreshCheckIn returns
        // early if the fragment has no context by the time the result arrives.
        UserManager.hasCheckIn {
            refreshCheckIn(it)
        }

        view.findViewById<ConstraintLayout>(R.id.panel_left)
            .setOnClickListener(AccountFragmentCheckInClosure(this))

        UserManager.fetchCheckInDays(AccountFragmentCheckInDaysClosure)

        view.findViewById<TextView>(R.id.logout)
            .setOnClickListener(AccountFragmentLogoutClosure(this))

        view.findViewById<RelativeLayout>(R.id.clearCache).setOnClickListener {
            ApiCenter.clearCache()
            AppDatabase.get().examLocalDao().deleteAll()
            requireContext().toast("缓存清理完成")
        }

        view.findViewById<RelativeLayout>(R.id.checkVersion)
            .setOnClickListener(AccountFragmentCheckVersionClosure(this))
        // The integer tells PaperCustomActivity which entry opened it: 1 from the collection panel
        // here, and 2 from the wrong-answer panel below.
        view.findViewById<ConstraintLayout>(R.id.personal_collection).setOnClickListener {
            PaperCustomActivity.start(requireActivity(), 1)
        }
        view.findViewById<ConstraintLayout>(R.id.personal_wrong).setOnClickListener {
            PaperCustomActivity.start(requireActivity(), 2)
        }

        view.findViewById<RelativeLayout>(R.id.about).setOnClickListener {
            AboutActivity.start(requireContext())
        }

        view.findViewById<ConstraintLayout>(R.id.resource_card_import).setOnClickListener {
            H5Activity.start(
                requireActivity(),
                "https://assets.quizapp.example/web/guide/import-card/index.html?bg_color=#dbf2ff"
            )
        }

        view.findViewById<ConstraintLayout>(R.id.resource_exam_import).setOnClickListener {
            H5Activity.start(
                requireActivity(),
                "https://assets.quizapp.example/web/guide/import-exam/index.html?bg_color=#dbf2ff"
            )
        }

        view.findViewById<TextView>(R.id.versiontxt).text = CommonUtils.formatVersionName()

        view.findViewById<ConstraintLayout>(R.id.personal_history).setOnClickListener {
            if (UserManager.isVisitor()) {
                LoginDialogFragment.startShow(requireActivity().supportFragmentManager)
            } else {
                ExamHistoryActivity.start(requireActivity())
            }
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setColorSchemeColors(CommonUtils.fetchAppColor())
        // loadData does its reads within the call and waits on no callback, so the spinner is
        // cleared straight after it returns.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            loadData()
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }

        configLogin()
    }

    /**
     * The logout button is shown only for a logged-in user. When logged out, the check-in display
     * is reset to "not checked in" so no earlier user's state stays on screen.
     */
    private fun configLogin() {
        if (UserManager.userLogined()) {
            requireView().findViewById<TextView>(R.id.logout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.logout).visibility = View.GONE
            refreshCheckIn(false)
        }
    }

    private fun loadCacheSize() {
    }

    private fun loadData() {
        loadCacheSize()
        loadTime()
    }

    private fun loadTime() {
        // The day's stored total is divided by 1000 and shown in seconds below 60, otherwise in
        // whole minutes using integer division. For example, 59 gives "59秒" and 125 gives "2分钟".
        val duration: Long = RoomManager.fetchDurationByDay(TimeMemory.getYYMMDD()) / 1000
        val timeMsg = if (duration < 60) String.format("%d秒", duration) else String.format("%d分钟", duration / 60)
        requireView().findViewById<TextView>(R.id.task_summary_2).text = String.format("今日已学%s", timeMsg)
    }

    private fun loadUserMsg() {
        val user = UserManager.fetchUser()
        if (user != null) {
            requireView().findViewById<ImageView>(R.id.userAvatar).loadAvatar(user.avatar)
            requireView().findViewById<TextView>(R.id.userNick).text =
                UserManager.fetchNickName()
            // A negative balance is clamped to zero for display. With a total of 100 and 120 used,
            // tokenLeft is -20 and the screen shows 0.
            val tokenLeft = user.token_total - user.token_used
            requireView().findViewById<TextView>(R.id.leftToken).text =
                getString(R.string.token_left, if (tokenLeft < 0L) 0L else tokenLeft)
        } else {
            requireView().findViewById<ImageView>(R.id.userAvatar).loadAvatar("")
            requireView().findViewById<TextView>(R.id.userNick).text = "请先登录账户"
            requireView().findViewById<TextView>(R.id.leftToken).text = "请先登录账户"
        }
    }

    /**
     * Account deletion needs two confirmations: the alert dialog, then typing the exact phrase.
     * Any other input, including extra spaces, only shows a toast. Nothing happens when no user is
     * logged in.
     */
    private fun logoutServer() {
        if (!UserManager.userLogined()) return
        requireActivity().alertConfirm("账户注销后您所产生的所有数据不可再恢复，确定要继续注销?") { confirm ->
            if (confirm) {
                val input = InputDialog("请输入：我要注销") {
                    if ("我要注销" != it) {
                        requireActivity().toast("输入文案不对")
                    } else {
                        // Local logout runs only after the server call reports success. The
                        // scroll-to-top waits for logout's callback, but the success toast is
                        // shown right away without waiting for it.
                        UserManager.logoutServer {
                            if (it) {
                                UserManager.logout {
                                    requireView().findViewById<NestedScrollView>(R.id.scrollGroup)
                                        .smoothScrollTo(0, 0)
                                }
                                requireActivity().toast("账户注销成功")
                            }
                        }
                    }
                }
                input.show(childFragmentManager, "profile")
            }
        }
    }

    internal fun refreshCheckIn(isSuccess: Boolean) {
        // A null context means the fragment is detached. Returning here keeps requireView from
        // being reached when a late callback, such as the check-in result, arrives after the
        // fragment has left.
        if (context == null) return
        if (requireView().findViewById<TextView>(R.id.task_summary) == null) return
        requireView().findViewById<TextView>(R.id.task_summary).text =
            if (isSuccess) "今日已签到" else "今日未签到"
        requireView().findViewById<ImageView>(R.id.checkInFlag).visibility =
            if (isSuccess) View.VISIBLE else View.GONE
    }

    override fun generateLayoutId(): Int {
        return R.layout.fragment_personal
    }

    /**
     * The account-deletion row is shown only for a logged-in user. User info is reloaded on every
     * resume, so changes made in screens opened from here, such as the user center or pricing,
     * appear on return.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<RelativeLayout>(R.id.logout_server).visibility =
            if (UserManager.userLogined()) View.VISIBLE else View.GONE
        loadUserMsg()
    }

    /**
     * Study time and cache work are reloaded each time the host marks this fragment visible, not
     * only when it is first created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadData()
        }
    }

    /**
     * Visitors are sent to the login dialog, and everyone else opens the user center.
     */
    private fun showUserCenter() {
        if (UserManager.isVisitor()) {
            LoginDialogFragment.startShow(requireActivity().supportFragmentManager)
        } else {
            UserActivity.start(requireContext())
        }
    }
}
