/*
 * Lists the user's points history, where each row shows a description, a formatted time, a signed
 * amount colored by direction, and the balance left after it. Rows come from the HTTP repository,
 * driven by the base list's loadData calls with a refresh flag. onCreate also puts a help icon on
 * the toolbar's right view, and that view opens a local rewards page in the web screen.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.model.Gold
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlin.math.abs

class GoldActivity : BaseListActivity<Gold>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, GoldActivity::class.java))
        }

    }

    override fun generateAdapter(): CommQuickAdapter<Gold> {
        return object : CommQuickAdapter<Gold>(R.layout.item_gold_layout, dataSet) {
            override fun convert(holder: BaseViewHolder, item: Gold) {
                holder.setText(R.id.desc, item.desc)
                val createdAt = item.created_at
                holder.setText(R.id.createAt, String.format("时间:%s",
                    CommonUtils.getNewChatTime(createdAt)))
                val tv = holder.getView<TextView>(R.id.money)
                val amount = item.amount
                // Positive amounts get the incoming color and a plus sign, so 5 shows as +5. Zero
                // and negatives take the else branch in the outgoing color, so -3 shows as -3 and
                // 0 shows as -0.
                tv.text = if (amount > 0) {
                    tv.setTextColor(ContextCompat.getColor(tv.context, R.color.gold_in))
                    String.format("+%d", amount)
                } else {
                    tv.setTextColor(ContextCompat.getColor(tv.context, R.color.gold_out))
                    // amount is already signed; the prefix supplies the minus sign
                    String.format("-%d", abs(amount))
                }
                holder.setText(R.id.left, String.format("余额:%d", item.left))
            }
        }
    }

    override fun generateTitle(): String {
        return "我的积分"
    }

    override fun loadData(refresh: Boolean) {
        HttpRepository.fetchGoldHistory(refresh) {
            addData(refresh, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val img = ContextCompat.getDrawable(this, R.drawable.icon_question)
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // 22dp square first. If the drawable is missing, null is passed and no icon shows.
        img?.setBounds(0, 0, CommonUtils.dp2px(this, 22f), CommonUtils.dp2px(this, 22f))
        findViewById<TextView>(R.id.toolBarRight).setCompoundDrawables(img, null, null, null)
        findViewById<TextView>(R.id.toolBarRight).setOnClickListener {
            WebActivity.start(this, "file:///android_asset/reward/index.html", WebActivity.TYPE_NORMAL)
        }
    }
}
