/*
 * Routes a tap on the home banner menu to its screen. The tapped position indexes menus, and that
 * item's type picks which activity to start from the fragment's host activity. Every branch calls
 * requireActivity, so a tap must arrive while the fragment is attached to an activity, or it
 * throws.
 */
package com.evlara.tiku.ui.fragment

import android.view.View
import com.evlara.tiku.model.BannerMenuItem
import com.evlara.tiku.model.BannerMenuItemType
import com.evlara.tiku.ui.activity.GameCenterActivity
import com.evlara.tiku.ui.activity.H5Activity
import com.evlara.tiku.ui.activity.NoteCenterActivity
import com.evlara.tiku.ui.activity.PaperCustomActivity
import com.evlara.tiku.ui.activity.SceneActivity
import com.evlara.tiku.ui.activity.SearchActivity
import com.evlara.tiku.ui.activity.TrickQuestionActivity
import com.evlara.tiku.ui.adapter.BannerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class HomeFragmentBannerMenuClickClosure(
    private val adapter: BannerAdapter,
    private val fragment: HomeFragment,
    private val menus: List<BannerMenuItem>
) : BaseQuickAdapter.OnItemClickListener {

    /**
     * Position is used directly as an index into menus, so menus must hold the same items, in the
     * same order, as the list being tapped; a position past its end throws.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 按菜单类型分发
        when (menus[position].type) {
            BannerMenuItemType.WRONG -> {
                PaperCustomActivity.start(fragment.requireActivity(), 2)
            }
            BannerMenuItemType.NOTE -> {
                NoteCenterActivity.start(fragment.requireActivity())
            }
            BannerMenuItemType.EXPLORE -> {
                SceneActivity.start(fragment.requireActivity())
            }
            BannerMenuItemType.RANK -> {
                val h5Url =
                    "https://static.quizbank.example/web/rank/index.html?bg_color=#ffffff"
                // The rank entry has no native screen; it opens a fixed web page in the in-app web
                // activity instead.
                H5Activity.start(
                    fragment.requireActivity(), h5Url
                )
            }

            BannerMenuItemType.GAME -> {
                GameCenterActivity.start(fragment.requireActivity())
            }

            BannerMenuItemType.JOKE -> {
                TrickQuestionActivity.start(fragment.requireActivity())
            }

            BannerMenuItemType.SEARCH -> {//搜题
                SearchActivity.start(fragment.requireActivity())
            }
        }
    }
}
