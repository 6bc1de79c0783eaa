/*
 * Shows the exam's answer sheet as a five-column grid of sections inside a bottom dialog, and
 * routes the user's choices back to the caller through the callbacks that start takes. Tapping a
 * cell passes that section's uuid to switchIndex; the submit button calls submit, and the restart
 * button calls resetPaper after a confirmation. start must be used to open the dialog, because it
 * stores the exam in globalExam before showing and onViewCreated reads it from there. onDestroy
 * clears globalExam again.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.ui.adapter.AnswerSheetSubAdapter

/**
 * The exam is handed over through the static globalExam rather than arguments, so a dialog
 * recreated by the system (through the no-argument constructor the default callbacks give) finds
 * it null and closes itself at once.
 */
class AnswerSheetFragment(val switchIndex: (uuid: String) -> Unit = {}, val resetPaper: () -> Unit = {}, private val submit: () -> Unit = {}) : BaseDialogFragment() {

	override fun getLayoutId(): Int {
		return R.layout.fragment_answer_sheet
	}

	override fun maxHeightPercent(): Float {
		return 0.7f
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val recyclerView = requireView().findViewById<RecyclerView>(R.id.answerSheetRcv)
		recyclerView.layoutManager = GridLayoutManager(context, 5)
		if (globalExam == null) {
			dismiss()
			return
		}
		val list = mutableListOf<PaperSection>()
		// Number the sections consecutively across all groups
		var incru = 1
		// Writes a running index into the exam's own section objects, so groups of 3 and 2
		// sections become 1..5; list keeps the same flattened order for the adapter.
		globalExam!!.detail.forEach {
			it.section.forEach { section ->
				section.index = incru
				incru++
			}
			list.addAll(it.section)
		}
		val rcv = requireView().findViewById<RecyclerView>(R.id.answerSheetRcv)
		val adapter = AnswerSheetSubAdapter(R.layout.item_answer_sheet_layout, list)
		// position indexes into list, the flattened order built above, so list has to stay the
		// adapter's data for the uuid lookup to match.
		adapter.setOnItemClickListener { _, _, position ->
			switchIndex.invoke(list[position].uuid)
			// Allowing state loss lets the dismiss go through even if the host's state has already
			// been saved.
			dismissAllowingStateLoss()
		}
		rcv.adapter = adapter
		val close = requireView().findViewById<ImageView>(R.id.answerSheetClose)
		close.setOnClickListener {
			dismiss()
		}
		// Once a check result exists, only the button label changes; its click still calls submit.
		if (globalExam!!.hasCheckResult()) {
			val text = requireView().findViewById<TextView>(R.id.answerSubmit)
			text.text = "考试报告"
		}

		requireView().findViewById<TextView>(R.id.answerSubmit).setOnClickListener {
			this@AnswerSheetFragment.submit.invoke()
			this@AnswerSheetFragment.dismiss()
		}

		requireView().findViewById<TextView>(R.id.answerRestart).setOnClickListener {
			// The confirmation is shown only while the fragment has a context.
			context?.let { ctx ->
				ctx.alertConfirm("确定要重新练习？") { confirm ->
					if (confirm) {
						this@AnswerSheetFragment.resetPaper.invoke()
						this@AnswerSheetFragment.dismiss()
					}
				}
			}
		}
		// With no type in the arguments, both buttons stay visible.
		val type = arguments?.getSerializable("type") as? ExamType
		type?.let {
			if (it == ExamType.TYPE_WRONG || it == ExamType.TYPE_COLLECTION || it == ExamType.TYPE_MEMORY) {
				requireView().findViewById<TextView>(R.id.answerRestart).visibility = View.GONE
				requireView().findViewById<TextView>(R.id.answerSubmit).visibility = View.GONE
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Drops the static exam reference, so a later system-recreated instance finds it null and
		// closes itself.
		globalExam = null
	}

	companion object {
		@JvmStatic
		var globalExam: Exam? = null
		fun start(fMgr: FragmentManager, exam: Exam, type: ExamType, selectedUuid: (String) -> Unit, resetPaper: () -> Unit, submit: () -> Unit) {
			// Set before show, because onViewCreated reads it when the view is built.
			globalExam = exam
			val df = AnswerSheetFragment(selectedUuid, resetPaper, submit)
			val bundle = Bundle()
			bundle.putSerializable("type", type)
			df.arguments = bundle
			df.show(fMgr, "answerSheet")
		}
	}
}
