package com.evlara.tiku.ui.fragment

import android.view.View
import com.evlara.tiku.model.BannerMenuItem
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

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 按菜单类型的序号分发
        when (menus[position].type.ordinal) {
            0 -> {
                PaperCustomActivity.start(fragment.requireActivity(), 2)
            }
            1 -> {
                NoteCenterActivity.start(fragment.requireActivity())
            }
            2 -> {
                SceneActivity.start(fragment.requireActivity())
            }
            3 -> {
                val h5Url =
                    "https://static.quizbank.example/web/rank/index.html?bg_color=#ffffff"
                H5Activity.start(
                    fragment.requireActivity(), h5Url
                )
            }

            4 -> {
                GameCenterActivity.start(fragment.requireActivity())
            }

            5 -> {
                TrickQuestionActivity.start(fragment.requireActivity())
            }

            6 -> {//搜题
                SearchActivity.start(fragment.requireActivity())
            }
        }
    }
}
