/*
 * Shows a list of knowledge cards fetched over HTTP, one title per row, and opens that card's
 * detail screen when a row is tapped. The base list class drives loading through loadData with a
 * refresh flag, and each fetched list is passed on to addData with the same flag.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import com.evlara.tiku.R
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CardListActivity : BaseListActivity<WordCard>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, CardListActivity::class.java))
        }
    }

    override fun generateAdapter(): CommQuickAdapter<WordCard> {
        val adapter = object : CommQuickAdapter<WordCard>(R.layout.item_card_layout,
            dataSet) {
            override fun convert(holder: BaseViewHolder, item: WordCard) {
                holder.setText(R.id.card_item, item.title)
            }
        }
        // The tapped position indexes dataSet, the same list the adapter was built from, so each
        // tap maps to that row's card uuid.
        adapter.setOnItemClickListener { _, _, position ->
            val uuid = dataSet[position].uuid
            CardActivity.start(this, uuid)
        }
        return adapter
    }

    override fun generateTitle(): String {
        return "知识点卡片"
    }

    override fun loadData(refresh: Boolean) {
        HttpRepository.fetchCardList(refresh) { list ->
            addData(refresh, list)
        }
    }

    override fun enableDecoration(): Boolean {
        return false
    }
}
