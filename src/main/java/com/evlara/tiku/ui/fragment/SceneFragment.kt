/*
 * Shows scenes in a BaseListFragment with one item layout and no decoration. Each row's background
 * is tinted with the scene's own color. Tapping a row opens SceneCommentActivity for that scene.
 * loadData fetches the whole list in one request through SceneManager and closes load-more, so the
 * list does not page.
 */
package com.evlara.tiku.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import com.evlara.tiku.R
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.model.Scene
import com.evlara.tiku.repository.manager.SceneManager
import com.evlara.tiku.ui.activity.SceneCommentActivity
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SceneFragment : BaseListFragment<Scene>() {

    override fun enableDecoration(): Boolean {
        return false
    }

    override fun generateAdapter(): CommQuickAdapter<Scene> {
        return object : CommQuickAdapter<Scene>(R.layout.item_scene_layout, dataSet) {
            @SuppressLint("Range")
            override fun convert(helper: BaseViewHolder, item: Scene) {
                // Color.parseColor throws on a color string it cannot parse; the catch keeps the
                // row's default background and lets the rest of the row bind. If the root is not a
                // FrameLayout, the safe cast yields null and no tint is set.
                try {
                    val rootView = helper.itemView as? FrameLayout
                    rootView?.setBackgroundColor(Color.parseColor(item.color))
                }catch (e: Exception) {
                    e.printStackTrace()
                }
                helper.setText(R.id.title, item.title)
                val avatar = helper.getView<ImageView>(R.id.ownerAvatar)
                avatar.loadAvatar(item.owner_avatar)
                helper.setText(R.id.ownerName, item.owner_name)
                helper.setText(R.id.desc, item.profile)
                // With member_count 12 and comment_count 3, the two %d slots become 12 and 3.
                val meta = String.format("成员%d · 动态%d", item.member_count, item.comment_count)
                helper.setText(R.id.summary, meta)
            }
        }.also { adapter ->
            adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
                val item = adapter.getItem(position)
                SceneCommentActivity.start(requireContext(), item!!)
            }
        }
    }

    override fun generateEmptyTxt(): String {
        return "未发现数据哦，下拉刷新试试~"
    }

    override fun loadData(refresh: Boolean) {
        // Each call fetches the full list whatever refresh is, and load-more is ended before the
        // request goes out.
        listAdapter?.loadMoreEnd()
        SceneManager.fetchSceneList {
            // Drops the response if the fragment was detached while the request was in flight.
            if (context == null) {
                return@fetchSceneList
            }
            addData(true, it)
            loadMoreEnd()
        }
    }
}
