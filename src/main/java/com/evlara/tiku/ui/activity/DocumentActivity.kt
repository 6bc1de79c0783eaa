/*
 * A list screen of documents whose category comes from the start intent. The category picks the
 * title, the query and whether rows can be deleted. A tap opens the local copy when one exists.
 * Otherwise the tap downloads the file on a background thread. Back on the main thread it then
 * records the document, posts a signal and rebinds the rows. Loading is delegated to
 * HttpRepository, and the rows are shown by DocumentAdapter.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.FileUtils
import com.evlara.tiku.common.followServer
import com.evlara.tiku.common.mainHandler
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Document
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.adapter.DocumentAdapter
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

/**
 * The server documents of one subject (1 政治, 2 英语, 3 数学) or, with -1, the user's own uploads.
 * A tap downloads a document into the local library of DocumentFragment, or opens it once it is
 * there; a long press on one's own upload deletes it.
 */
class DocumentActivity : BaseListActivity<Document>() {

    companion object {
        /**
         * The category travels as the "category" extra, which fetchCategory reads back.
         */
        fun start(ctx: Context, category: Int) {
            ctx.startActivity(Intent(ctx, DocumentActivity::class.java).apply {
                putExtra("category", category)
            })
        }
    }

    /**
     * A missing extra gives -1, the own-uploads case.
     */
    private fun fetchCategory() = intent.getIntExtra("category", -1)

    /**
     * Any value other than 1, 2 or 3 gets the own-uploads title.
     */
    override fun generateTitle(): String = when (fetchCategory()) {
        1 -> "政治"
        2 -> "英语"
        3 -> "数学"
        else -> "我的资料"
    }

    override fun generateEmptyTxt() = "暂无资料"

    override fun generateAdapter(): DocumentAdapter =
        DocumentAdapter(R.layout.item_document_layout, dataSet, true, fetchCategory() == -1)

    /**
     * A null result is passed on as an empty list, so addData still runs after a failed load.
     */
    override fun loadData(refresh: Boolean) {
        HttpRepository.loadDocument(fetchCategory(), 0, refresh, "") {
            addData(refresh, it ?: emptyList())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (listAdapter as DocumentAdapter).apply {
            setOnItemClickListener { _, _, position ->
                val doc = dataSet[position]
                // The same url-and-name pair builds the path in download, so this check and the
                // later open or download look at one location.
                if (FileUtils.checkDownloadFileExisted(this@DocumentActivity, doc.file_url, doc.name)) {
                    CommonUtils.openFile(
                        this@DocumentActivity,
                        FileUtils.buildLocalDownloadPath(this@DocumentActivity, doc.file_url, doc.name), doc.name
                    )
                } else {
                    download(doc)
                }
            }
            if (fetchCategory() == -1) {
                // Only the own-uploads list can delete rows.
                setOnItemLongClickListener(DocumentActivityLongClickDeleteClosure(this, this@DocumentActivity))
            }
        }
    }

    private fun download(doc: Document) {
        val file = FileUtils.buildLocalDownloadPath(this, doc.file_url, doc.name)
        LoadingDialog.showProgress(this)
        // The network call must stay off the main thread; each download uses a new OkHttpClient.
        thread {
            val done = try {
                // A failed status writes no file and yields false; a null body throws, and the
                // catch turns it into false.
                OkHttpClient().newCall(Request.Builder().url(doc.file_url.followServer()).build()).execute().use { resp ->
                    if (resp.isSuccessful) {
                        file.outputStream().use { resp.body()!!.byteStream().copyTo(it) }
                    }
                    resp.isSuccessful
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Removes a partly written file, so the next tap does not take it for a finished
                // download.
                file.delete()
                false
            }
            // Dialog, toast and adapter calls are posted to the main thread, because this code
            // runs on the worker thread.
            mainHandler.post {
                LoadingDialog.dismissProgress()
                if (!done) {
                    toast("下载失败，请稍后再试")
                    return@post
                }
                // The document is recorded only after a successful download, and the signal lets
                // other screens holding local documents refresh.
                TiKuManager.storeDocument(doc)
                CommonUtils.postSignal("update_local_document")
                // Rebinds the rows, so the downloaded document is now found by the existence check
                // on its next tap.
                listAdapter?.notifyDataSetChanged()
            }
        }
    }
}
