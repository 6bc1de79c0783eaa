/*
 * Lists locally stored word cards, newest first, and lets the user reopen or delete them. loadData
 * fetches the whole list in one callback. A tap prepares the card through RoomRepository before
 * CardActivity opens it. A long press asks for confirmation and then removes the card from both
 * the database and the list. A "notify_word_card_update" event reloads that one card from the
 * database and re-sorts the list.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CardHistoryActivity : BaseListActivity<WordCard>() {
    companion object{
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CardHistoryActivity::class.java))
        }
    }

    override fun loadData(isRefresh: Boolean) {
        RoomRepository.fetchLocalCardList(1) {
            addData(true, it)
            // The fetch returns everything at once, so load-more is ended right after the data is
            // added.
            loadMoreEnd()
        }
    }

    override fun generateAdapter(): CommQuickAdapter<WordCard>
            = object : CommQuickAdapter<WordCard>(R.layout.item_knowledge_layout, dataSet)  {
        override fun convert(holder: BaseViewHolder, item: WordCard) {
            holder.setText(R.id.title, item.title)
            holder.setText(R.id.create_at, "上次浏览: ${CommonUtils.getNewChatTime(item.createdAt)}")
            // Cards of type 1 get the yellow background; every other type gets pink.
            holder.itemView.setBackgroundResource(
                if (item.type == 1) R.drawable.bg_shape_card_round_yellow
                else R.drawable.bg_shape_card_round_pink)
            holder.setText(R.id.card_count, "共 ${item.total} 张卡片，已掌握 ${item.holdCount} 张")
        }
    }.apply {
        setOnItemClickListener { _, _, position ->
            RoomRepository.prepareCard(dataSet[position]) {
                CardActivity.start(this@CardHistoryActivity, it.uuid)
            }
        }
        setOnItemLongClickListener { _, _, position ->
            this@CardHistoryActivity.alertConfirm("是否删除该卡片?") {
                if (it) {
                    // The row is deleted from the database before the list entry at the same
                    // position is removed, so both refer to the same card.
                    AppDatabase.get().wordCardDao().delete(dataSet[position])
                    dataSet.removeAt(position)
                    listAdapter?.notifyDataSetChanged()
                }
            }
            true
        }
    }

    override fun generateTitle(): String = "卡片历史"

    override fun enableDecoration() = false

    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        when(event.type) {
            "notify_word_card_update" -> {
                val uuid = event.data.toString()
                // An empty uuid carries no card to refresh and is ignored.
                if (uuid.isEmpty()) return
                val currentIndex = dataSet.indexOfFirst {it.uuid == uuid }
                // Only cards already shown are refreshed; an unknown uuid adds nothing.
                if (currentIndex > -1) {
                    // If the card is no longer in the database, the list is left unchanged.
                    val wordCard = AppDatabase.get().wordCardDao().findWordCard(uuid) ?: return
                    dataSet[currentIndex] = wordCard
                    // The refreshed createdAt may move the card, so the list is re-sorted newest
                    // first; a single entry needs no sort.
                    if (dataSet.size > 1) dataSet.sortByDescending { it.createdAt }
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
