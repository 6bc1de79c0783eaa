/*
 * Shows one riddle at a time from TrickQuestionManager. Each new question resets the answer view
 * to a placeholder, and tapping that view reveals the stored answer. Both view creation and the
 * grasp button fetch the next riddle while a loading dialog is shown.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.TrickQuestionLocal
import com.evlara.tiku.repository.manager.TrickQuestionManager
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

/**
 * 脑筋急转弯界面
 */
class TrickQuestionFragment : BaseFragment() {

    /**
     * Stays null until the first pick returns; taps on the answer view do nothing until then.
     */
    var currentTrickQuestion: TrickQuestionLocal? = null

    override fun generateLayoutId(): Int = R.layout.fragment_trick_question_layout

    var questionTv: TextView? = null
    var answerTv: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        questionTv = view.findViewById(R.id.question)
        answerTv = view.findViewById(R.id.answer)
        answerTv!!.setOnClickListener {
            currentTrickQuestion ?: return@setOnClickListener
            answerTv?.text = currentTrickQuestion!!.answer
        }
        view.findViewById<TextView>(R.id.graspQuestion).setOnClickListener {
            refreshTrickQuestion()
        }

        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            requireActivity().finish()
        }

        refreshTrickQuestion()
    }

    private fun refreshTrickQuestion() {
        // The first callback shows or hides the loading dialog. The second receives the picked
        // question, or null.
        TrickQuestionManager.pickQuestion({ isShow ->
            if (!isShow) LoadingDialog.dismissProgress()
            else LoadingDialog.showProgress(requireActivity())
        }) {
            //如果fragment已经销毁则摒弃数据
            context ?: return@pickQuestion

            // A null question closes the host activity, so no empty screen is left.
            if (it == null)
                requireActivity().finish()
            else {
                currentTrickQuestion = it
                questionTv?.text = currentTrickQuestion!!.question
                // Resets the answer to its placeholder so the new answer stays hidden until
                // tapped.
                answerTv?.text = "偷瞄答案"
            }
        }
    }
}
