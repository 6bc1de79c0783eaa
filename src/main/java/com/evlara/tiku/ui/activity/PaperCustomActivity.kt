/*
 * Lists the user's saved question sets, either wrong answers or favourites depending on the type
 * extra: 2 means wrong answers and any other value means favourites. Visitors are sent to a login
 * dialog instead of opening the screen. Data is fetched through ExamManager only after the first
 * onResume, and again on every resume. Tapping a set opens ExamActivity with that set's question
 * ids and the matching exam type.
 */
package com.evlara.tiku.ui.activity

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.evlara.tiku.R
import com.evlara.tiku.model.CollectionList
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.evlara.tiku.ui.fragment.LoginDialogFragment
import com.chad.library.adapter.base.BaseViewHolder

class PaperCustomActivity: BaseListActivity<CollectionList>() {

    companion object {
        fun start(ctx: FragmentActivity, type: Int){
            // For visitors the dialog is shown on the caller's fragment manager and no intent is
            // sent.
            if (UserManager.isVisitor()) {
                LoginDialogFragment.startShow(ctx.supportFragmentManager)
                return
            }
            val intent = Intent(ctx, PaperCustomActivity::class.java)
            intent.putExtra("type", type)
            ctx.startActivity(intent)
        }
    }

    fun fetchType(): Int{
        // A missing extra gives 1, which every check here treats as favourites.
        return intent.getIntExtra("type",1)
    }

    override fun enableDecoration(): Boolean {
        return false
    }

    override fun generateAdapter(): CommQuickAdapter<CollectionList> {
        return object : CommQuickAdapter<CollectionList>(R.layout.item_collection_layout, dataSet){
            override fun convert(helper: BaseViewHolder, item: CollectionList) {
                helper.setText(R.id.name, item.title)
                // Shows the number of question ids in the set, e.g. 3 ids gives 3题.
                helper.setText(R.id.count, String.format("%d题", item.ids.size))
            }
        }.apply {
            setOnItemClickListener { adp, view, position ->
                val collection = dataSet[position] as CollectionList
                ExamActivity.start(this@PaperCustomActivity,
                    collection.id,
                    collection.ids as ArrayList<String>,
                    if(fetchType() == 2) ExamType.TYPE_WRONG else ExamType.TYPE_COLLECTION)
            }
        }
    }

    override fun generateEmptyTxt(): String {
        return if(fetchType()==2){
            "还没有错题，赶快去做题吧"
        } else {
            "还没有收藏的题目，赶快去做题吧"
        }
    }

    override fun generateTitle(): String {
        return if(fetchType()==2){
            "错题集"
        } else {
            "收藏"
        }
    }

    override fun loadData(refresh: Boolean){
        // Any load requested before the first onResume returns without fetching; onResume then
        // loads with refresh true.
        if(!hasResumed) return
        ExamManager.fetchPaperCustom(refresh, fetchType()){
            addData(refresh, it)
        }
    }
    var hasResumed = false
    override fun onResume() {
        super.onResume()
        hasResumed = true
        // The list is reloaded from scratch each time the screen returns to the foreground.
        loadData(true)
    }
}
