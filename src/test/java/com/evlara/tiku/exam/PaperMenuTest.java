/*
 * Checks the menu on a home paper row. Export opens ExportPdfActivity, whose WebView loads the web
 * package. The page's request for the paper is answered by the app's WebViewClient with
 * cross-origin JSON, and the export button asks where to write the PDF. Deleting one's own
 * imported paper removes it from the list and from the server. A last check confirms that
 * unzipFile creates folders that the zip does not list.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.ui.activity.ExportPdfActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Export a paper to PDF and delete my imported paper, from a paper row's menu on Home. */
@RunWith(RobolectricTestRunner.class)
public class PaperMenuTest {

    @Rule
    public final Screens ui = new Screens();

    /**
     * The row's exportPdf view is the one that opens the menu.
     */
    private void openMenuOfRow(int position) {
        RecyclerView list = ui.current.findViewById(R.id.homePageExam);
        Screens.click(Screens.row(list, position).findViewById(R.id.exportPdf));
    }

    /**
     * A minimal GET request with no headers and no gesture, so shouldInterceptRequest can be
     * called directly.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void exportShowsThePaperInTheWebPackageAndAsksWhereToWriteThePdf() throws Exception {
        Screens.login("carol@example.com", "carol123");
        ui.start(TabActivity.class);
        ui.tap("计算机考试");
        ui.await("the papers", () -> ui.shows("计算机二级 模拟卷一"));
        openMenuOfRow(0);
        // A paper from the server list offers no delete item.
        assertFalse("only own imports can be deleted", ui.shows("删除"));
        ui.tap("导出PDF");
        ExportPdfActivity export = ui.follow(ExportPdfActivity.class);
        WebView web = export.findViewById(R.id.webView);
        // String.valueOf keeps the check working while nothing has loaded yet and the URL is null.
        ui.await("the web package page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("paperId=pap-2001"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("index.html#/?paperName="));

        // the page asks the app for the paper
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("http://localhost/fetch_page"));
        String json = new String(page.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("q-2001-1") && json.contains("先进后出"));
        // the file:// page reads the paper across origins; other origins stay closed to it
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals("*", page.getResponseHeaders().get("Access-Control-Allow-Origin"));

        ui.tap(R.id.startExport);
        Intent pick = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        // The document picker is asked for a file named after the paper plus .pdf.
        assertEquals("计算机二级 模拟卷一.pdf", pick.getStringExtra(Intent.EXTRA_TITLE));
        // writing the file is not run: the host (Robolectric) has no PdfDocument natives, startPage throws there
    }

    @Test
    public void myImportedPaperCanBeDeleted() {
        Screens.login("alice@example.com", "alice123");
        ui.start(TabActivity.class);
        // Alice's imported papers are under this tab.
        ui.tap("我的试卷");
        ui.await("my paper", () -> ui.shows("我的导入：网络基础"));
        openMenuOfRow(0);
        ui.tap("删除");
        ui.tap("确定");
        ui.await("the row gone", () -> !ui.shows("我的导入：网络基础"));
        // The server's custom list for alice no longer has the deleted paper.
        assertFalse(Screens.get("/api/v1/paper/list?categoryId=custom&uid=usr-1001").contains("pap-9001"));
    }

    @Test
    public void aWebPackageWithoutFolderEntriesUnpacks() throws Exception {
        // The archive holds a single file entry, so unzipFile has to create web/js itself before
        // writing the file.
        File zip = new File(Screens.app().getCacheDir(), "flat.zip"), dest = new File(Screens.app().getCacheDir(), "flat");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("web/js/exam.js")); // no entries of its own for the folders
            out.write("ok".getBytes(StandardCharsets.UTF_8));
        }
        CommonUtils.INSTANCE.unzipFile(zip, dest);
        assertEquals("ok", new String(Files.readAllBytes(new File(dest, "web/js/exam.js").toPath()), StandardCharsets.UTF_8));
    }
}
