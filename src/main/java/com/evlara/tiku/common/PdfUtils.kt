package com.evlara.tiku.common

import android.app.Activity
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.webkit.WebView

import java.io.OutputStream
import java.lang.ref.WeakReference

/**
 * Exports the page shown in a WebView as a PDF file that the user picks: export2Pdf asks for the
 * file, onActivityResult draws the page onto A4 pages and writes them there.
 */
object PdfUtils {

    private const val REQUEST_EXPORT_PDF = 0x2401

    /** A4 at 72 points per inch. */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842

    private var webViewRef: WeakReference<WebView>? = null

    fun export2Pdf(activity: Activity, webView: WebView, name: String) {
        webViewRef = WeakReference(webView)
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/pdf"
            putExtra(Intent.EXTRA_TITLE, "$name.pdf")
        }
        activity.startActivityForResult(intent, REQUEST_EXPORT_PDF)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, done: () -> Unit) {
        val webView = webViewRef?.get()
        val uri = data?.data
        if (requestCode != REQUEST_EXPORT_PDF || resultCode != Activity.RESULT_OK || uri == null || webView == null) {
            done()
            return
        }
        try {
            activity.contentResolver.openOutputStream(uri)?.use { writePdf(webView, it) }
            activity.toast("PDF已导出")
        } catch (e: Exception) {
            e.printStackTrace()
            activity.toast("导出失败")
        }
        done()
    }

    /**
     * The page is scaled to the page width and cut into as many A4 pages as its height needs.
     */
    private fun writePdf(webView: WebView, out: OutputStream) {
        val scale = PAGE_WIDTH.toFloat() / maxOf(webView.width, 1)
        val contentHeight = webView.contentHeight * webView.resources.displayMetrics.density * scale
        val document = PdfDocument()
        var pageNumber = 0
        do {
            val page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber + 1).create())
            page.canvas.translate(0f, -pageNumber * PAGE_HEIGHT.toFloat())
            page.canvas.scale(scale, scale)
            webView.draw(page.canvas)
            document.finishPage(page)
            pageNumber++
        } while (pageNumber * PAGE_HEIGHT < contentHeight)
        document.writeTo(out)
        document.close()
    }
}
