/*
 * A dialog fragment whose layout is built entirely in code. It has a bold line with the word, and
 * below it a tappable line. The word travels in the arguments. A tap sends the word as read-only
 * text to any app that handles ACTION_PROCESS_TEXT. The popup closes once such an app starts, and
 * a toast appears when none is found.
 */
package com.evlara.tiku.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.evlara.tiku.R
import com.evlara.tiku.common.resolveColor
import com.evlara.tiku.common.toast

/**
 * The dictionary popup of an article: shows the word tapped in the page and hands it to the
 * dictionary / translation apps of the device (ACTION_PROCESS_TEXT) for its explanation.
 */
class ExplainFragment : BaseDialogFragment() {

    companion object {
        private const val EXTRA_WORD = "extra.word"

        /**
         * The word goes into the arguments rather than a field, so it survives when the system
         * re-creates the fragment.
         */
        fun show(word: String, fm: FragmentManager) {
            ExplainFragment().apply {
                arguments = Bundle().also { it.putString(EXTRA_WORD, word) }
            }.show(fm, "ExplainFragment")
        }
    }

    // The popup is as high as its content.
    override fun maxHeightPercent(): Float = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // A missing argument yields an empty word.
        val word = arguments?.getString(EXTRA_WORD) ?: ""
        // 16 dp in pixels, e.g. density 2.0 gives 32.
        val padding = (16 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // Colours come from theme attributes, so the popup follows the current theme.
            setBackgroundColor(ctx.resolveColor(R.attr.base_background_second))
            addView(TextView(ctx).apply {
                text = word
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ctx.resolveColor(R.attr.textBody))
            })
            addView(TextView(ctx).apply {
                text = "查询释义"
                setPadding(0, padding, 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setTextColor(ContextCompat.getColor(ctx, R.color.appColor))
                setOnClickListener { explain(word) }
            })
        }
    }

    private fun explain(word: String) {
        val intent = Intent(Intent.ACTION_PROCESS_TEXT)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_PROCESS_TEXT, word)
            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
        try {
            startActivity(intent)
            // Dismissal happens only after the activity started, so the popup stays open when
            // nothing handles the intent.
            dismiss()
        } catch (e: ActivityNotFoundException) {
            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_PROCESS_TEXT.
            requireContext().toast("未找到可用的词典")
        }
    }
}
