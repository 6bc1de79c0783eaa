/*
 * Shows or hides the show-answer button of the exam screen for one question. When allowed, it
 * makes the button visible and binds a click. That click calls autoCheckAnswerState on the section
 * and redraws that row of the question list. Otherwise the button is hidden and loses its
 * listener.
 */
package com.evlara.tiku.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.model.PaperSection

class ExamActivityShowAnswerClosure(val activity: ExamActivity) : (Boolean, Int, PaperSection) -> Unit {
    override fun invoke(canShow: Boolean, position: Int, section: PaperSection) {
        if (canShow) {
            activity.findViewById<TextView>(R.id.showAnswer).apply {
                visibility = View.VISIBLE
                // The listener captures this call's position and section, and each call rebinds
                // it, so a tap always acts on the latest question.
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        section.autoCheckAnswerState()
                        val rcv = activity.findViewById<RecyclerView>(R.id.examRcv)
                        // Only the one row is redrawn, so the rest of the list keeps its state.
                        rcv.adapter?.notifyItemChanged(position)
                    }
                })
            }
        } else {
            activity.findViewById<TextView>(R.id.showAnswer).apply {
                // Clearing the listener stops a hidden button from holding on to an old section.
                setOnClickListener(null)
                visibility = View.GONE
            }
        }
    }
}
