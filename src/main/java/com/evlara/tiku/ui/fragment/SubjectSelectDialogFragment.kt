/*
 * Shows a dialog listing the subjects for the group id passed in its arguments, and hands the
 * tapped subject to SubjectManager. startShow sets a shared flag, packs the arguments and shows
 * the fragment. onViewCreated attaches an adapter over mDataSet, then calls loadServer, which
 * refills that same list from SubjectManager.filterSubjectGroupBy and asks the adapter to redraw.
 * onDismiss clears the flag so that the next startShow call can open a dialog.
 */
package com.evlara.tiku.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.model.Subject
import com.evlara.tiku.repository.manager.SubjectManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.adapter.SubjectSelectAdapter

/**
 * 选择考试分类
 */
class SubjectSelectDialogFragment : BaseDialogFragment() {

    override fun maxHeightPercent(): Float = 0f

    override fun getLayoutId(): Int = R.layout.fragment_select_subject_layout

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        isDialogShow = false
    }

    /**
     * The adapter holds this list by reference, so it is changed in place and never replaced.
     */
    private val mDataSet = mutableListOf<Subject>()

    /**
     * Only lists of 15 or more items get a fixed height; shorter ones keep the height from the
     * layout. Example: a 1080 px screen where 48 dp is 144 px gives (1080 - 144) / 2 = 468, then
     * 468 * 9 / 16 = 263 in integer math, times 5 = 1315 px.
     */
    private fun limitHeight(count: Int) {
        //限制高度
        if (count >= 15)
            requireView().findViewById<RecyclerView>(R.id.rcv).run {
                var width = CommonUtils.getScreenWidth(App.ctx)
                width = (width - CommonUtils.dp2px(App.ctx, 48f)) / 2
                val height = width * 9 / 16 * 5
                val lp = layoutParams
                lp.height = height
                layoutParams = lp
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadServer() {
        // A missing group id leaves the title and the list unchanged. "-1" selects the category
        // title, and any other id selects the subject title.
        arguments!!.getString(EXTRA_GROUP_ID)?.run {
            //设置标题
            requireView().findViewById<TextView>(R.id.subjectListTitle).text =
                if (this == "-1") "切换考试分类" else "切换考试科目"

            SubjectManager.filterSubjectGroupBy(this) {
                mDataSet.clear()
                mDataSet.addAll(it)
                limitHeight(it.size)
                // This adapter was set in onViewCreated and wraps mDataSet, so a redraw is enough.
                requireView().findViewById<RecyclerView>(R.id.rcv).adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rcv).run {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = SubjectSelectAdapter(R.layout.item_subject_select_layout, mDataSet).apply {
                setOnItemClickListener { _, _, position ->
                    SubjectManager.onSubjectSelect(mDataSet[position])
                    dismissAllowingStateLoss()
                }
            }
            bindDecoration(requireActivity())
        }
        loadServer()
    }

    companion object {

        const val EXTRA_GROUP_ID = "extra_group_id"

        /**
         * Shared by all instances. It blocks a second dialog while one is open and is reset only
         * in onDismiss.
         */
        var isDialogShow = false

        fun startShow(activity: FragmentActivity, groupId: String, cancelable: Boolean) {
            if (isDialogShow)
                return

            isDialogShow = true

            val fragment = SubjectSelectDialogFragment()
            val bundle = Bundle()
            // The id is stored as a Serializable but read back with getString, which works because
            // a String is serializable.
            bundle.putSerializable(EXTRA_GROUP_ID, groupId)
            fragment.arguments = bundle
            fragment.isCancelable = cancelable
            fragment.show(activity.supportFragmentManager, "SubjectSelectDialogFragment")
        }
    }

}
