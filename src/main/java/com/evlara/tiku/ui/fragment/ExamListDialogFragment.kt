/*
 * Shows a dialog that lists the papers for one exam. The user marks one paper and submits it, and
 * for the custom exam a long press deletes a paper. `open` puts the exam uuid, the current paper
 * id and the paper list into the arguments Bundle. After that, `paperId` and `selectedPaper` hold
 * the pending choice, which the row binder, the click handlers and submit all share.
 */
package com.evlara.tiku.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_base_dialog_list_layout.*

class ExamListDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun open(uuid: String, paperId: String, fMgr: FragmentManager, data: ArrayList<Paper>) {
            val frag = ExamListDialogFragment()
            frag.arguments = Bundle().also {
                it.putString("uuid", uuid)
                it.putString("paperId", paperId)
                it.putSerializable("data", data)
            }
            frag.show(fMgr, "exam_dialog")
        }
    }

    // This is set either by a row click or, as a side effect, when the row whose uuid equals
    // `paperId` is bound; submit refuses to run while it is null.
    var selectedPaper: Paper? = null

    var paperId = ""

    override fun getLayoutId() = R.layout.fragment_base_dialog_list_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        rcv.layoutManager = LinearLayoutManager(requireContext())
        val uuid = arguments?.getString("uuid")
        // Without an exam uuid, neither submit nor delete can act, so the dialog closes before any
        // listener is wired.
        if (uuid.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        paperId = arguments?.getString("paperId") ?: ""
        close.setOnClickListener { dismissAllowingStateLoss() }
        submit.setOnClickListener {
            if (selectedPaper == null) {
                requireContext().toast("请先选择试卷")
                return@setOnClickListener
            }
            // The request sends `uuid` and `paperId`, not `selectedPaper`. The dialog is dismissed
            // right away without waiting for the callback, and the home page is signalled only on
            // success.
            ExamManager.selectPaper(requireActivity(), uuid, paperId) {
                if (it) {
                    CommonUtils.postSignal("notify_home_page_update")
                }
            }
            dismissAllowingStateLoss()
        }
        // If the list argument is missing or is not an ArrayList, the method stops here, leaving
        // close and submit wired but no adapter on the list.
        val data = arguments?.getSerializable("data") as? ArrayList<Paper> ?: return
        val mAdapter = object : CommQuickAdapter<Paper>(R.layout.item_exam_paper_layout, data) {
            override fun convert(holder: BaseViewHolder, item: Paper) {
                // `adapterPosition` is zero based, so the first row shows "1.".
                holder.setText(R.id.order, String.format("%d.", holder.adapterPosition + 1))
                holder.setText(R.id.title, item.name)
                holder.setVisible(R.id.selected, item.uuid == paperId)
                // The initial selection from the `paperId` argument is restored only once that row
                // is bound, so a row never scrolled into view leaves `selectedPaper` null.
                if (item.uuid == paperId) {
                    selectedPaper = item
                }
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            selectedPaper = data[position]
            paperId = data[position].uuid
            // A full refresh is used because both the old and the new selected rows must redraw
            // their mark.
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.setOnItemLongClickListener { adapter, _, position ->
            val info = data[position]
            // only custom papers can be deleted
            if (uuid == "custom") {
                requireActivity().alertConfirm("确认删除当前试卷?") { confirm ->
                    if (!confirm) {
                        return@alertConfirm
                    }
                    ExamManager.deletePaper(info.uuid) {
                        if (!it) {
                            return@deletePaper
                        }
                        // The row is removed only after deletePaper reports success, so a failed
                        // delete leaves the list unchanged; it is found again, as an earlier delete
                        // may have moved it.
                        val index = data.indexOf(info)
                        if (index < 0) return@deletePaper
                        data.removeAt(index)
                        adapter.notifyItemRemoved(index)
                        // A deleted selection is dropped, so submit cannot pick a paper that is gone.
                        if (info.uuid == paperId) {
                            selectedPaper = null
                            paperId = ""
                        }
                    }
                }
            }
            // Returning true consumes the long press on every row, including rows of non-custom
            // exams where nothing else happens.
            return@setOnItemLongClickListener true
        }
        rcv.adapter = mAdapter
        rcv.bindDecoration(activity!!)
    }

    override fun maxHeightPercent() = 0.75f
}
