/*
 * Deletes one paper from the home exam list in three nested steps: a confirm dialog, then the
 * delete call to ExamManager, then removing the row from papers and telling the list's adapter
 * about that same index. Each step runs only if the one before it succeeded.
 */
package com.evlara.tiku.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.ui.adapter.ExamListAdapter

/**
 * 确认后删除试卷
 */
class HomeFragmentDeletePaperClosure(
    private val fragment: HomeFragment,
    private val papers: MutableList<Any?>,
) : (Int, String) -> Unit {

    override fun invoke(position: Int, uuid: String) {
        fragment.requireActivity().alertConfirm(
            "确认删除当前试卷?"
        ) { confirm ->
            if (!confirm) return@alertConfirm
            // A failed delete leaves papers and the list untouched.
            ExamManager.deletePaper(uuid) { suc ->
                if (!suc) return@deletePaper
                // Found again by uuid, as an earlier delete may have moved the row meanwhile.
                val index = papers.indexOfFirst { (it as? Paper)?.uuid == uuid }
                // If no Paper with this uuid is left, nothing is removed or notified.
                if (index < 0) return@deletePaper
                papers.removeAt(index)
                // If the fragment's view is already gone, papers is still updated but no adapter
                // is notified.
                val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.homePageExam) ?: return@deletePaper
                (recyclerView.adapter as ExamListAdapter).notifyItemRemoved(index)
            }
        }
    }
}
