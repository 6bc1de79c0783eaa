/*
 * Shows a swipeable deck of review cards for one card set and records each swipe's direction
 * through CardReviewManager. The companion start checks that the set has cards before launching.
 * onCreate applies the stored theme, then wires the settings menu and the card layout listener.
 * loadData then fills the shared cardList with up to 20 random cards and binds an adapter. Swipe
 * offsets fade two labels and remember the last direction for onCardRemoved. A shake, when the
 * setting allows it, offers to bring back the previous card. onDestroy clears the list and sends a
 * signal naming the set if anything was saved.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.CardReview
import com.evlara.tiku.repository.manager.CardReviewManager
import com.evlara.tiku.ui.adapter.CardViewAdapter
import com.evlara.tiku.ui.widget.KnowledgeSetting
import com.evlara.tiku.ui.widget.ShakeHelper
import com.evlara.tiku.ui.widget.XCardLayout
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import kotlin.math.abs

class CardActivity : BaseActivity() {

    companion object {
        const val EXTRA_CARD_ID = "extra_card_id"

        @JvmStatic
        val cardList: MutableList<CardReview> = ArrayList()

        /**
         * Only checks that the set has cards; loadData fetches the cards again after launch.
         */
        fun start(ctx: Context, uuid: String) {
            LoadingDialog.showProgress(ctx)
            CardReviewManager.findCardReview(uuid) {
                LoadingDialog.dismissProgress(200)
                if (it.isEmpty()) ctx.toast("卡片集合不存在")
                else {
                    val intent = Intent(ctx, CardActivity::class.java).apply {
                        putExtra(EXTRA_CARD_ID, uuid)
                    }
                    ctx.startActivity(intent)
                }
            }
        }
    }

    /**
     * Yields an empty string when the extra is missing.
     */
    private fun fetchCardId(): String {
        return intent.getStringExtra(EXTRA_CARD_ID) ?: ""
    }

    /**
     * Reads the same preference as specialToolBarColor; any unlisted value falls back to the
     * default style, so keep both mappings in step.
     */
    private fun fetchThemeRes(): Int {
        return when(fetchPref("card_theme", "default")) {
            "blue" -> R.style.TiKu_Daily_Card_Blue
            "pink" -> R.style.TiKu_Daily_Card_Pink
            "black" -> R.style.TiKu_Daily_Card_Black
            "brown" -> R.style.TiKu_Daily_Card_Brown
            "green" -> R.style.TiKu_Daily_Card_Green
            else -> R.style.TiKu_Daily_Card_Default
        }
    }

    override fun specialToolBarColor(): Int {
        return when(fetchPref("card_theme", "default")) {
            "blue" -> R.color.card_background_blue
            "pink" -> R.color.card_background_pink
            "black" -> R.color.card_background_black
            "brown" -> R.color.card_background_brown
            "green" -> R.color.card_background_green
            else -> R.color.card_background_default
        }
    }

    private var mShakeHelper: ShakeHelper? = null
    /**
     * canShake becomes true only after a card is removed, and goes false after a revoke, so a
     * shake can step back one card per removal.
     */
    private var canShake = false
    /**
     * Set while the revoke dialog is open, so repeated shakes don't stack dialogs.
     */
    private var processShake = false
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the inflated views pick up the chosen theme.
        setTheme(fetchThemeRes())
        if ("black" == fetchPref("card_theme", "default")) {
            CommonUtils.StatusBarDarkMode(this)
        }
        setContentView(R.layout.activity_card_layout)
        //配置挖孔
        val lp = this.window.attributes
        // Display cutout modes exist only from API 28; older devices keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            this.window.attributes = lp
        }
        findViewById<ImageView>(R.id.rightMenu).setOnClickListener {
            // The first callback redraws the cards after a setting change; the second starts or
            // stops shake detection to match the toggle.
            KnowledgeSetting.show(it, {
                findViewById<XCardLayout>(R.id.xCardLayout).refreshView()
            }, { boolean: Boolean ->
                if (!boolean) {
                    stopShakeHelper()
                } else {
                    initShakeHelper()
                }
            })
        }
        findViewById<XCardLayout>(R.id.xCardLayout).setOnCardMovedListener(object : XCardLayout.OnCardMovedListener {

            // Holds the last non-zero offset, so the direction survives the drag being reset to 0
            // before removal. If a drag ends at 0.6, the value 0.6 is kept and the card is saved
            // with true.
            var cacheOffsetX = 0f

            override fun onCardSwitch() {}

            override fun onCardRemoved(card: CardReview, position: Int) {
                if (cacheOffsetX > 0) {
                    CardReviewManager.saveCardReview(card.cardId, card.sectionId, true)
                } else if (cacheOffsetX < 0) {
                    CardReviewManager.saveCardReview(card.cardId, card.sectionId, false)
                }
                // Set even when the cached offset is 0 and nothing was saved.
                changed = true
                canShake = true
            }

            override fun preCardRemoved(position: Int) {}

            override fun xOffset(offset: Float) {
                if (offset != 0.0f) {
                    cacheOffsetX = offset
                }
                // Label opacity follows drag distance; an offset of -0.4 gives the fuzzy label
                // alpha 0.4 and hides the hold label.
                if (offset > 0) {
                    findViewById<TextView>(R.id.fuzzy).alpha = 0f
                    findViewById<TextView>(R.id.hold).alpha = offset
                } else if (offset < 0) {
                    findViewById<TextView>(R.id.hold).alpha = 0f
                    findViewById<TextView>(R.id.fuzzy).alpha = if (offset < 0) {
                        abs(offset)
                    } else {
                        offset
                    }
                } else {
                    findViewById<TextView>(R.id.fuzzy).alpha = 0f
                    findViewById<TextView>(R.id.hold).alpha = 0f
                }
            }

            override fun yOffset(offset: Float) {}

            override fun onProgress(sum: Int, progress: Int) {
                updateProgress(sum, progress)
            }

            override fun onFinished() {
                // Confirming loads a fresh random batch into the same activity; declining closes
                // it.
                alertConfirm("恭喜，当前卡片组已浏览完，是否需要继续学习?") {
                    if (it) {
                        loadData()
                    } else {
                        finish()
                    }
                }
            }
        })
        initShakeHelper()
        loadData()
    }

    fun initShakeHelper(){
        // The null check keeps repeated calls (from onCreate and the settings toggle) from
        // creating a second helper.
        if (KnowledgeSetting.enableRevokeKnowledge() && mShakeHelper == null){
            mShakeHelper = ShakeHelper(this)
            mShakeHelper?.setOnShakeListener {
                // The setting is checked again on each shake, because it can change after the
                // helper was created.
                if (!canShake || !KnowledgeSetting.enableRevokeKnowledge()){
                    return@setOnShakeListener
                }
                if (processShake) return@setOnShakeListener
                processShake = true
                alertConfirm("回顾上一张卡片？") {
                    processShake = false
                    if (it) {
                        canShake = false
                        findViewById<XCardLayout>(R.id.xCardLayout).showPreviousWord()
                    }
                }
            }
        }
    }

    /**
     * Reads the extra directly and finishes the activity when it is missing or empty.
     */
    fun loadData() {
        val cardId = intent.getStringExtra(EXTRA_CARD_ID)
        if (cardId == null || cardId.isEmpty()) {
            finish()
            return
        }
        // Requests 20 cards and shuffles them again locally. An empty result means the set is
        // done, so a confirm closes the activity.
        CardReviewManager.findCardReviewRandom(cardId, 20) {
            cardList.clear()
            cardList.addAll(it)
            cardList.shuffle()
            if (cardList.isEmpty()) {
                alertConfirm("当前卡片组已全部学习完") {
                    finish()
                }
                return@findCardReviewRandom
            }
            findViewById<XCardLayout>(R.id.xCardLayout).apply {
                val adapter = CardViewAdapter(this@CardActivity, cardList)
                adapter.bindLayout(findViewById<XCardLayout>(R.id.xCardLayout))
                setAdapter(adapter)
            }
            findViewById<ProgressBar>(R.id.learn_progress).apply {
                // The bar's max is the batch size, so the text reads progress over total, e.g. 3
                // of 20 shows "(3/20)".
                max = cardList.size
            }
            updateProgress(cardList.size, 0)
            updateProgressText(0)
        }
    }

    fun updateProgress(sum: Int, progress: Int) {
        findViewById<ProgressBar>(R.id.learn_progress).apply {
            setProgress(progress)
        }
        // Reads back the bar's own progress, which ProgressBar keeps within 0..max, so the text
        // matches what the bar shows.
        updateProgressText(findViewById<ProgressBar>(R.id.learn_progress).progress)
    }

    private fun updateProgressText(progress: Int) {
        findViewById<TextView>(R.id.progress_text).text = String.format(
            "(%d/%d)",
            progress,
            findViewById<ProgressBar>(R.id.learn_progress).max
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the static list so cards don't outlive the activity.
        cardList.clear()
        if (changed) {
            // Sent only if at least one card was removed, using the set id from the launch intent.
            CommonUtils.postSignalData("notify_word_card_update", fetchCardId())
        }
        stopShakeHelper()
    }

    fun stopShakeHelper(){
        mShakeHelper?.Stop()
        // Cleared so a later initShakeHelper can create a new helper.
        mShakeHelper = null
    }
}
