/*
 * Lists cards to switch to, split by header rows into the user's imports, shown only when logged
 * in, and the public cards. Tapping a card row selects it through CardManager, posts
 * "notify_switch_card" with the card's uuid and closes the screen. The delete button on a row
 * removes that card through CardReviewManager and loads the whole list again.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.CardMetaResp
import com.evlara.tiku.model.CardSection
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.manager.CardManager
import com.evlara.tiku.repository.manager.CardReviewManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.adapter.CardSelectAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CardSelectActivity : BaseListActivity<CardSection>() {
    override fun enableDecoration(): Boolean {
        return false
    }

    override fun generateAdapter(): BaseQuickAdapter<CardSection, BaseViewHolder>? {
        // The adapter gets a separate layout for header rows and for card rows, plus a callback
        // that deletes one card after confirmation.
        val i = CardSelectAdapter(
            R.layout.item_card_list_layout,
            R.layout.include_header_layout,
            dataSet,
            { card: WordCard ->
                alertConfirm("确认删除？") {
                    if (it) {
                        CardReviewManager.deleteCard(card.uuid) {
                            if (!it) {
                                toast("删除失败")
                            } else {
                                // A successful delete reloads the whole list, which also fixes the
                                // counts in the headers.
                                loadData(true)
                            }
                        }
                    }
                }
            }
        )
        i.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Header rows do nothing when tapped; any other row holds a WordCard in t.
                if (!dataSet[position].isHeader) {
                    CardManager.selectCard(dataSet[position].t as WordCard)
                    CommonUtils.postSignalData("notify_switch_card", (dataSet[position].t as WordCard).uuid)
                    finish()
                }
            }
        })
        return i
    }

    override fun generateTitle(): String {
        return "知识卡片"
    }

    override fun loadData(refresh: Boolean) {
        // A null response leaves the list as it is.
        CardManager.fetchCardList { resp: CardMetaResp? ->
            resp?.apply {
                val list = ArrayList<CardSection>()
                // With 2 imports and 3 public cards, a logged-in user gets 7 rows: a header, 2
                // cards, a header, 3 cards; without login only the last 4.
                if (UserManager.userLogined()) {
                    list.add(CardSection(true, String.format("我的导入(%d)", custom_res.size)))
                    list.addAll(custom_res.map { CardSection(it) })
                }

                list.add(CardSection(true, String.format("公共卡片(%d)", public_res.size)))
                list.addAll(public_res.map { CardSection(it) })

                // The list is replaced, not appended, and paging ends because the response holds
                // every card.
                addData(true, list)
                loadMoreEnd()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CardSelectActivity::class.java)
            context.startActivity(intent)
        }
    }
}
