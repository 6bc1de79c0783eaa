/*
 * Lists games from the server with title, description and thumbnail, and opens a tapped game's url
 * in `H5Activity`. The base list fragment supplies `dataSet`, `addData` and `loadMoreEnd`, and
 * this class plugs into it through `generateAdapter` and `loadData`.
 */
package com.evlara.tiku.ui.fragment

import android.widget.ImageView
import com.evlara.tiku.R
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.loadImgWithHolder
import com.evlara.tiku.model.GameInfo
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.ui.activity.H5Activity
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GameCenterFragment : BaseListFragment<GameInfo>() {
    override fun generateAdapter() = object : CommQuickAdapter<GameInfo>(R.layout.item_game_center_layout, dataSet) {
        override fun convert(holder: BaseViewHolder, item: GameInfo) {
            holder.setText(R.id.title, item.title)
            holder.setText(R.id.desc, item.desc)
            holder.getView<ImageView>(R.id.thumbnail).loadImgWithHolder(item.thumbnail, R.drawable.icon_empty_place_3)
        }
    }.also {
        it.setOnItemClickListener { _, _, position ->
            val info = dataSet[position]
            H5Activity.start(requireActivity(), info.url)
        }
    }

    override fun generateEmptyTxt() = "未发现数据哦，下拉刷新试试~"

    override fun loadData(isRefresh: Boolean) {
        // `isRefresh` is not read, so every load passes true to `addData`. A null list returns
        // before `loadMoreEnd`, so only a non-null result ends loading more.
        ApiCenter.get().loadGameList().dealHttp { list, _, _ ->
            addData(true, list ?: return@dealHttp)
            loadMoreEnd()
        }
    }
}
