/*
 * Shows the locally downloaded documents in a list, with category cards, an upload button and two
 * popup menus that pick a filter and a sort order. openMenu stores the chosen menu index as a
 * preference int, and loadLocal reads both indices back and asks TiKuManager.searchLocalDocument
 * for matching documents, refilling the shared dataSet that DocumentAdapter displays. loadLocal
 * runs when the view is created, after each menu choice and on an "update_local_document" event.
 * Tapping a row opens its downloaded file, and a long press deletes the record and the file after
 * confirmation.
 */
package com.evlara.tiku.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.evlara.tiku.R
import com.evlara.tiku.common.FileUtils
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.common.saveInt
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Document
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.DocumentActivity
import com.evlara.tiku.ui.adapter.DocumentAdapter
import com.google.android.material.appbar.AppBarLayout

import me.rosuh.filepicker.config.FilePickerManager

import java.io.File

import kotlin.math.abs
import kotlin.math.pow

import kotlinx.android.synthetic.main.fragment_document.view.*

class DocumentFragment : BaseFragment() {

    private var docAdapter: DocumentAdapter? = null
    // Passed to DocumentAdapter when the adapter is created and only changed in place afterwards;
    // loadLocal and the delete handler mutate it and then call notifyDataSetChanged.
    private var dataSet = mutableListOf<Document>()


    // Stores the selected position, not the text, under key, so picking "数学" from the filter menu
    // saves 3; loadLocal then passes these indices to searchLocalDocument.
    private fun openMenu(tv: TextView, items: List<String>, key: String) {

        val listPopupWindow = ListPopupWindow(context!!)
        val style = TypedValue()
        // Resolves a theme attribute so the popup background follows the current theme; style.data
        // is used directly as the colour value.
        activity!!.theme.resolveAttribute(R.attr.base_background_second, style, true)
        listPopupWindow.setBackgroundDrawable(ColorDrawable(style.data))
        listPopupWindow.setAdapter(
            ArrayAdapter(
                context!!,
                R.layout.item_simple_1,
                items
            )
        )
        // ListPopupWindow takes its width in pixels, so 340 is not density-scaled.
        listPopupWindow.width = 340
        listPopupWindow.height = ListPopupWindow.WRAP_CONTENT
        listPopupWindow.isModal = true
        listPopupWindow.setOnItemClickListener { parent, view, position, id ->
            tv.text = items[position]
            App.ctx!!.saveInt(
                key,
                position
            )
            listPopupWindow.dismiss()
            // Uses the default refresh = true, so the list is replaced with results for the new
            // filter or sort rather than appended to.
            loadLocal()
        }
        listPopupWindow.anchorView = tv
        listPopupWindow.show()

    }

    override fun dealEvent(msgEvent: MsgEvent<out Any?>) {
        super.dealEvent(msgEvent)
        // Only "update_local_document" is handled here; every other event type is left to the base
        // class.
        when (msgEvent.type) {
            "update_local_document" -> loadLocal()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results from this picker are handled; since the picker is limited to one
        // selection, only the first path is used.
        if (requestCode == FilePickerManager.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val list = FilePickerManager.obtainData()
            if (list.isNotEmpty()) {
                val file = File(list[0])
                val sheet = UploadDialogFragment(file)
                sheet.show(childFragmentManager, "upload")
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.rcv.layoutManager = LinearLayoutManager(context!!)

        view.backImg.setOnClickListener {
            activity?.onBackPressed()
        }

        docAdapter = DocumentAdapter(R.layout.item_document_layout, dataSet, false).apply {
            setOnItemClickListener { adapter, view, position ->
                if (!FileUtils.checkDownloadFileExisted(
                        context!!,
                        dataSet[position].file_url,
                        dataSet[position].name
                    )
                ) {
                    context?.toast("文件不存在")
                    return@setOnItemClickListener
                }
                CommonUtils.openFile(
                    context!!,
                    FileUtils.buildLocalDownloadPath(
                        context!!,
                        dataSet[position].file_url,
                        dataSet[position].name
                    ), dataSet[position].name
                )
            }
            setOnItemLongClickListener { adapter, view, position ->
                context!!.alertConfirm("是否确定删除该文件?") {
                    if (it) {
                        // Removes the stored record by uuid, then the file at the same path the
                        // click handler opens, then the row at the long-pressed position.
                        TiKuManager.deleteLocalDocument(dataSet[position].uuid)
                        val file = FileUtils.buildLocalDownloadPath(
                            context!!,
                            dataSet[position].file_url,
                            dataSet[position].name
                        )
                        if (file.exists()) {
                            file.delete()
                        }
                        dataSet.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                }
                // Returning true marks the long press as handled.
                true
            }

            // The adapter shows this layout when dataSet is empty.
            val emptyLayout =
                LayoutInflater.from(context!!)
                    .inflate(R.layout.include_empty_layout, null)
            emptyLayout.findViewById<TextView>(R.id.empty_text).text = "暂无本地资料"
            this.setEmptyView(emptyLayout)
        }
        view.rcv.adapter = docAdapter
        view.rcv.bindDecoration(context as Activity)

        // 卡片点击事件
        view.doc_zhengzhi.setOnClickListener {
            // Categories 1, 2 and 3 follow the same order as filter menu entries 1 to 3 (政治, 英语,
            // 数学); the "me" card passes -1.
            DocumentActivity.start(context!!, 1)
        }
        view.doc_english.setOnClickListener {
            DocumentActivity.start(context!!, 2)
        }
        view.doc_math.setOnClickListener {
            DocumentActivity.start(context!!, 3)
        }
        view.doc_me.setOnClickListener {
            DocumentActivity.start(context!!, -1)
        }

        // 上传文件
        view.documentUpload.setOnClickListener {
            // 只允许选择一个文件
            FilePickerManager.from(this).maxSelectable(1).forResult(FilePickerManager.REQUEST_CODE)
        }
        // With f = |verticalOffset| / totalScrollRange, alpha is (1 - f)^3, so the list header
        // fades faster than linearly: half collapsed (f = 0.5) gives 0.125, and fully collapsed
        // gives 0.
        view.appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            view.documentList.alpha =
                (1 - abs(verticalOffset.toDouble() * 1 / view.appbarLayout.totalScrollRange))
                    .pow(3)
                    .toFloat()
        })

        // 资料筛选与排序
        view.filterType.setOnClickListener {
            openMenu(
                it as TextView,
                listOf("全部", "政治", "英语", "数学"),
                "cnf_current_document_filter_type"
            )
        }
        view.sortType.setOnClickListener {
            openMenu(
                it as TextView,
                listOf("默认排序", "按时间升序", "按时间降序", "按名称排序", "按大小升序", "按大小降序"),
                "cnf_current_document_sort_type"
            )
        }

        loadLocal()
    }

    // Both preferences default to 0, meaning "全部" and "默认排序". With refresh = false, results would
    // be appended to the existing rows instead of replacing them; every call in this fragment uses
    // the default.
    private fun loadLocal(refresh: Boolean = true) {
        val filter = App.ctx!!.fetchPrefInt(
            "cnf_current_document_filter_type",
            0
        )
        val sort = App.ctx!!.fetchPrefInt(
            "cnf_current_document_sort_type",
            0
        )
        TiKuManager.searchLocalDocument(filter, sort) {
            if (refresh)
                dataSet.clear()
            dataSet.addAll(it)
            docAdapter?.notifyDataSetChanged()
        }
    }

}
