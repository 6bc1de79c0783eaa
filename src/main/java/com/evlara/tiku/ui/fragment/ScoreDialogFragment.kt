/*
 * Shows the result of a finished paper in a centred dialog that cannot be cancelled. When the view
 * is created, it recomputes each question's answer state and counts correct answers (state 1) and
 * wrong ones (state 2). It shows both counts and a score, then runs the callback. The dialog
 * closes only through its two buttons, one of which first asks the hosting ExamActivity to reset
 * the paper.
 */
package com.evlara.tiku.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evlara.tiku.R
import com.evlara.tiku.model.Paper
import com.evlara.tiku.ui.activity.ExamActivity

// The defaults give the no-argument constructor the system recreates the dialog with; without a
// paper it closes at once.
class ScoreDialogFragment(
        private val paper: Paper? = null,
        private val block:() -> Unit = {}):DialogFragment(){


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_score_layout,container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (paper == null) {
            dismiss()
            return
        }
        requireView().findViewById<TextView>(R.id.panelState).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.panelRestart).setOnClickListener {
            (activity as? ExamActivity)?.resetPaper()
            dismiss()
        }
        // Questions left in any other state count as neither right nor wrong. For example, 7
        // right, 2 wrong and 1 other give a score of 70.
        paper.data.forEach {
            it.answerState = it.checkAnswerState()
        }
        val right = paper.data.count { it.answerState == 1 }
        val wrong = paper.data.count { it.answerState == 2 }
        requireView().findViewById<TextView>(R.id.correctNum).text = right.toString()
        requireView().findViewById<TextView>(R.id.wrongNum).text = wrong.toString()
        // each correct answer is worth 10 points
        requireView().findViewById<TextView>(R.id.scoreNum).text = (right * 10).toString()
        // The callback runs after the counts are displayed, each time the view is created.
        block()
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            val params = attributes
            params.gravity = Gravity.CENTER
            // For example, a 1080 px wide screen gives a dialog 972 px wide.
            params.width = (resources.displayMetrics.widthPixels*0.9f).toInt()
            params.windowAnimations = R.style.BottomDialogAnimationCenter
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The back key and touches outside the dialog do not close it.
            isCancelable = false
        }
    }

}
