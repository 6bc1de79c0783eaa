/*
 * Shows the selected knowledge card with its title, total count and the logged-in user's counts of
 * practised and mastered entries. loadCard picks a uuid: the one passed in, or the stored
 * selection, or the first public card from CardManager. loadCardData then requests a history sync
 * and loads the WordCard into mCard, and bindCard either shows the add-card prompt (when mCard is
 * null) or fills the card views and calls updateLearnedProgress. Events in dealEvent re-enter this
 * path: a login change or card switch reloads, deleting the shown card clears it, and sync or
 * update events refresh only the progress counts.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.CardMeta
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.repository.manager.CardManager
import com.evlara.tiku.repository.manager.CardReviewManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.activity.CardActivity
import com.evlara.tiku.ui.activity.CardItemListActivity
import com.evlara.tiku.ui.activity.CardSelectActivity
import com.evlara.tiku.ui.activity.CardSettingActivity
import com.evlara.tiku.ui.service.SyncService

class KnowledgeFragment : BaseFragment() {

    /**
     * Card on screen. Null means no card: bindCard then shows the add-card prompt, and the start,
     * watch and progress paths stop early.
     */
    private var mCard: WordCard? = null

    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        when(event.type){
            "login_state_change" ->{
                loadCard()
            }
            "notify_delete_card" ->{
                mCard?:return
                // Only a delete whose data equals the shown card's uuid clears the stored
                // selection and the view. Deletes of other cards leave everything unchanged.
                if (mCard!!.uuid == event.data){
                    CardManager.resetSelectKnowledgeCard()
                    mCard = null
                    bindCard()
                }else{
                    return
                }
            }
            "notify_switch_card" ->{
                // event.data is cast to String and passed as an explicit uuid, so the stored
                // selection is bypassed.
                event.data?.let { loadCard(it as String) }
            }
            "notify_card_sync_complete" ->{
                updateLearnedProgress()
            }
            "notify_word_card_update" ->{
                // The history upload is requested before the on-screen counts are re-read.
                SyncService.uploadKnowledgeHistory(requireActivity())
                updateLearnedProgress()
            }
            else ->{
                return
            }
        }
    }

    override fun generateLayoutId(): Int {
        return R.layout.fragment_knowledge_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.switch_card).setOnClickListener {
            CardSelectActivity.start(requireActivity())
        }
        view.findViewById<TextView>(R.id.add_card).setOnClickListener {
            CardSelectActivity.start(requireActivity())
        }
        view.findViewById<TextView>(R.id.start_learn).setOnClickListener {
            (mCard?:run {
                requireActivity().toast("卡片数据获取失败")
                return@setOnClickListener
            }).also {
                startLearning(it.uuid)
            }
        }
        view.findViewById<TextView>(R.id.card_title).setOnClickListener {
            //切换卡片
            CardSelectActivity.start(requireActivity())
        }
        view.findViewById<TextView>(R.id.card_setting).setOnClickListener {
            //打开卡片设置
            CardSettingActivity.start(requireActivity())
        }
        view.findViewById<TextView>(R.id.watch_card).setOnClickListener {
            (mCard?:run {
                requireActivity().toast("请先添加卡片")
                return@setOnClickListener
            }).also {
                CardItemListActivity.start(requireActivity(), CardMeta().apply {
                    uuid = it.uuid
                    title = it.title
                    // local is 1 when the card's author id is the current user, otherwise 0.
                    local = if (UserManager.isMe(it.author_id)) 1 else 0
                })
            }
        }
        loadCard()
    }

    /**
     * An empty cardUUID means use the stored selection. For example, loadCard("abc") loads abc.
     * loadCard() with no stored selection loads public_res[0], and a null or empty public list
     * leaves mCard null with the prompt shown.
     */
    private fun loadCard(cardUUID:String = ""){
        var uuid:String? = if (TextUtils.isEmpty(cardUUID))
            CardManager.getSelectCard()?.uuid else cardUUID
        if (uuid.isNullOrEmpty()){
            CardManager.fetchPublicCardList {
                if (it != null && it.public_res.isNotEmpty()){
                    loadCardData(it.public_res[0].uuid)
                }else{
                    mCard = null
                    bindCard()
                }
            }
        }else{
            loadCardData(uuid)
        }
    }

    private fun loadCardData(cardUUID:String){
        SyncService.syncKnowledgeHistory(requireActivity(),cardUUID)
        CardReviewManager.findWordCard(cardUUID){
            mCard = it
            bindCard()
        }
    }

    private fun bindCard(){
        // Callbacks can arrive after the fragment has detached; with no context the views are left
        // alone.
        if (context == null)return
        val cardContainer = requireView().findViewById<RelativeLayout>(R.id.add_card_container)
        (mCard?:return cardContainer.let {
            it.visibility = View.VISIBLE
        }).also {
            cardContainer.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.card_title).text = it.title
            requireView().findViewById<TextView>(R.id.card_total).text = it.count.toString()
            updateLearnedProgress()
        }
    }

    /**
     * Calls block(practised, mastered); logged out gives (0, 0) without a database query.
     * Practised counts review rows with any right or wrong answer. Mastered needs rightCount above
     * wrongCount + 2: 5 right / 2 wrong counts, 4 right / 2 wrong does not.
     */
    private fun loadLearnProgress(uuid:String,block:(Int, Int) -> Unit){
        if (!UserManager.userLogined()){
            block(0,0)
            return
        }
        AppDatabase.get().cardReviewDao().apply {
            findCardAll(uuid, UserManager.fetchUserId()).apply {
                block(count {
                    it.rightCount > 0 || it.wrongCount > 0
                },count {
                    it.rightCount > it.wrongCount + 2
                })
            }
        }
    }

    private fun startLearning(uuid:String){
        // When not everything is mastered, CardActivity opens directly. Otherwise a confirm dialog
        // appears, and only on agreement is all review state for the card reset, the counts
        // refreshed and learning started.
        CardReviewManager.checkMasterAll(uuid){
            if (!it){
                CardActivity.start(requireActivity(), uuid)
            }else{
                requireActivity().alertConfirm("当前卡片已全部掌握，是否重新学习?","重新学习"){
                    if (it){
                        CardReviewManager.resetAll(uuid)
                        updateLearnedProgress()
                        CardActivity.start(requireActivity(), uuid)
                    }
                }
            }
        }
    }

    /**
     * The bar's max is the card's total count and its progress is the mastered count. For example,
     * 40 entries with 10 mastered fills a quarter of the bar.
     */
    internal fun updateLearnedProgress(){
        mCard?:return
        loadLearnProgress(mCard!!.uuid){ total, master ->
            requireView().findViewById<TextView>(R.id.card_learned).text = total.toString()
            requireView().findViewById<TextView>(R.id.card_master).text = master.toString()
            requireView().findViewById<ProgressBar>(R.id.card_progress).apply {
                max = mCard!!.count
                progress = master
            }
        }
    }
}
