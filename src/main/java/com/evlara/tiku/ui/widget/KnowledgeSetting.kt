package com.evlara.tiku.ui.widget

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evlara.tiku.R
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.resolveColor
import com.evlara.tiku.common.saveInt
import com.evlara.tiku.common.saveSp
import com.evlara.tiku.ui.App

/**
 * Settings of the card study screen, kept in the preferences: the text size of a card and whether
 * shaking the phone brings back the card removed last (revoke).
 */
object KnowledgeSetting {
    private const val KEY_TEXT_SIZE = "cnf_knowledge_text_size"
    private const val KEY_REVOKE = "cnf_knowledge_revoke"
    private const val MIN_TEXT_SIZE = 12
    private const val MAX_TEXT_SIZE = 30
    private const val DEFAULT_TEXT_SIZE = 18

    /** Card text size in sp. */
    fun getKnowledgeTextSize(): Float = App.ctx.fetchPrefInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE).toFloat()

    fun enableRevokeKnowledge(): Boolean = App.ctx.getSp(KEY_REVOKE, true)

    /**
     * Shows the settings below anchor. onChanged runs after the text size changed, onRevokeToggled
     * with the new state of the revoke switch.
     */
    fun show(anchor: View, onChanged: () -> Unit, onRevokeToggled: (Boolean) -> Unit) {
        val ctx = anchor.context
        val dp = ctx.resources.displayMetrics.density
        val padding = (16 * dp).toInt()
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val sizeLabel = TextView(ctx).apply {
            setTextColor(ctx.resolveColor(R.attr.textBody))
            text = String.format("字号: %d", getKnowledgeTextSize().toInt())
        }
        content.addView(sizeLabel)
        content.addView(SeekBar(ctx).apply {
            max = MAX_TEXT_SIZE - MIN_TEXT_SIZE
            progress = getKnowledgeTextSize().toInt() - MIN_TEXT_SIZE
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                    if (!fromUser) return
                    App.ctx.saveInt(KEY_TEXT_SIZE, MIN_TEXT_SIZE + value)
                    sizeLabel.text = String.format("字号: %d", MIN_TEXT_SIZE + value)
                    onChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        content.addView(SwitchCompat(ctx).apply {
            text = "摇一摇回顾上一张卡片"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ctx.resolveColor(R.attr.textBody))
            isChecked = enableRevokeKnowledge()
            setOnCheckedChangeListener { _, isChecked ->
                App.ctx.saveSp(KEY_REVOKE, isChecked)
                onRevokeToggled(isChecked)
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        PopupWindow(content, (260 * dp).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(ctx.resolveColor(R.attr.base_background_second)))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }
}
