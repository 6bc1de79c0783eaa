/*
 * Shows the items of one card, chosen by the uuid that start puts in the intent, and lets the user
 * edit or remove single items, start learning, or delete the whole card. start writes the uuid,
 * title and local flag as extras, and every method reads them back from the intent instead of
 * keeping its own copy. loadData fills the shared dataSet through
 * CardReviewManager.findCardReview. modifyCard and removeCardItem change a row in the database
 * first and then change dataSet and tell the adapter, so the screen matches without a reload.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.CardMeta
import com.evlara.tiku.model.CardReview
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.repository.manager.CardReviewManager
import com.evlara.tiku.ui.adapter.CardItemAdapter
import com.evlara.tiku.ui.fragment.InputDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CardItemListActivity : BaseListActivity<CardReview>() {

    /**
     * Deletes the whole card only after the user confirms; on success the screen closes, because
     * its items no longer exist, and on failure it stays open with a toast.
     */
    private fun deleteCard() {
        run {
            alertConfirm("确定要删除?") {
                if (it) {
                    val s = intent.getStringExtra(EXTRA_UUID) ?: ""
                    CardReviewManager.deleteCard(s) { ret ->
                        if (!ret) {
                            toast("删除失败")
                        } else {
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun modifyCard(pos: Int) {
        // The dialog starts with the item's current text; the submitted text goes to the database
        // row keyed by card uuid, item uuid and uid.
        InputDialog("请输入内容", dataSet[pos].content) {
            AppDatabase.get().cardReviewDao().updateCardItem(
                intent.getStringExtra(EXTRA_UUID), dataSet[pos].uuid, dataSet[pos].uid, it
            )
            // The item in memory is changed too, so the list shows the new text without loading
            // again.
            dataSet[pos].content = it
            // An item not studied yet has no row for the update to change: its row is stored.
            AppDatabase.get().cardReviewDao().run {
                if (findCard(dataSet[pos].cardId, dataSet[pos].sectionId, dataSet[pos].uid) == null) save(dataSet[pos])
            }
            // Only the edited row is redrawn.
            listAdapter?.notifyItemChanged(pos)
        }.show(supportFragmentManager, "user")
    }

    private fun removeCardItem(pos: Int) {
        alertConfirm("确定要删除？") {
            if (it) {
                // The database row goes first; then the item leaves the list, and the whole list
                // is redrawn because every later position moves up by one.
                AppDatabase.get().cardReviewDao().removeCardItem(
                    intent.getStringExtra(EXTRA_UUID), dataSet[pos].uuid, dataSet[pos].uid
                )
                removeSpecial(pos)
                listAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * A false result from checkMasterAll opens the study screen at once; a true result asks to
     * reset every item first, and nothing opens if the user declines.
     */
    private fun startLearning() {
        val s = intent.getStringExtra(EXTRA_UUID) ?: ""
        CardReviewManager.checkMasterAll(s) { ret ->
            if (!ret) {
                CardActivity.start(this, s)
                // This list screen closes once study begins, so Back does not return to it.
                finish()
            } else {
                alertConfirm("当前卡片已全部掌握，是否重新学习?", "重新学习") { refresh ->
                    if (refresh) {
                        CardReviewManager.resetAll(s)
                        CardActivity.start(this, s)
                        finish()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_card_item_list

    }

    override fun generateTitle(): String {
        return intent.getStringExtra(EXTRA_TITLE) ?: ""
    }

    override fun generateAdapter(): BaseQuickAdapter<CardReview, BaseViewHolder>? {
        return object :
            CardItemAdapter(
                R.layout.item_card_item_layout,
                dataSet,
                { pos ->
                    modifyCard(pos)
                },
                { pos ->
                    removeCardItem(pos)
                }
            ) {

        }
    }

    /**
     * The refresh flag is ignored: each call replaces the list with the full result and then ends
     * paging, as all items come in one callback.
     */
    override fun loadData(refresh: Boolean) {
        val s = intent.getStringExtra(EXTRA_UUID) ?: ""
        // With no uuid there is no card to load, so only a toast is shown.
        if (TextUtils.isEmpty(s)) {
            toast("内部错误，找不到当前卡片")
            return
        }
        CardReviewManager.findCardReview(s) {
            addData(true, it)
            loadMoreEnd()
        }
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"

        private const val EXTRA_UUID = "extra_uuid"

        private const val EXTRA_LOCAL = "extra_local"

        fun start(context: Context, meta: CardMeta) {
            val i = Intent(context, CardItemListActivity::class.java)
            i.putExtra(EXTRA_UUID, meta.uuid)
            i.putExtra(EXTRA_TITLE, meta.title)
            // The local flag is true only when meta.local is 1; onCreate shows the delete button
            // only for such cards.
            i.putExtra(EXTRA_LOCAL, meta.local == 1)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_start_learning).setOnClickListener {
            startLearning()
        }
        // Only cards that came in with the local flag get a red delete button in the toolbar.
        if (intent.getBooleanExtra(EXTRA_LOCAL, false)) {
            val right = findViewById<TextView>(R.id.toolBarRight)
            right.text = "删除"
            right.setTextColor(Color.RED)
            right.setOnClickListener {
                deleteCard()
            }
        }
    }
}
