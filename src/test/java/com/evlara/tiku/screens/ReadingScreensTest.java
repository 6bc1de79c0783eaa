/*
 * Starts the article, document and points screens against the backend rule and checks the texts
 * they show, the page an article loads, and the upload dialog's round trip to the server. Upload
 * tests write real files into the app's files directory and show the dialog under the document
 * fragment's child manager. They then read the server's document list through SceneScreensTest.get
 * to confirm what was stored. waitFor covers replies that come later than the action that asked
 * for them.
 */
package com.evlara.tiku.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Document;
import com.evlara.tiku.repository.TiKuManager;
import com.evlara.tiku.ui.activity.ArticleActivity;
import com.evlara.tiku.ui.activity.ArticleListActivity;
import com.evlara.tiku.ui.activity.DocumentActivity;
import com.evlara.tiku.ui.activity.DocumentCenterActivity;
import com.evlara.tiku.ui.activity.GoldActivity;
import com.evlara.tiku.ui.fragment.UploadDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Collections;
import java.util.Map;

/** Bilingual articles, the document library and its upload, and the points ledger. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest extends ScreenSupport {

    @Test
    public void articleListShowsTheArticlesOfTheFirstTag() {
        // Each tag becomes a pager page, and the list shown first belongs to the first tag.
        Intent intent = new Intent(app, ArticleListActivity.class)
                .putExtra(ArticleListActivity.EXTRA_DATA, new ArrayList<>(Arrays.asList("science", "life")));
        Activity a = start(ArticleListActivity.class, intent);
        shows(a, "双语阅读");
        shows(a, "life");
        shows(a, "Why the Sky Is Blue");
    }

    @Test
    public void anArticlePageLeftBeforeItsListCameShowsItOnReturn() {
        // Repeating science makes the pager long enough that jumping to page 3 drops the view of
        // page 1 while its request is still open.
        Intent intent = new Intent(app, ArticleListActivity.class)
                .putExtra(ArticleListActivity.EXTRA_DATA, new ArrayList<>(Arrays.asList("science", "life", "science", "science")));
        Activity a = start(ArticleListActivity.class, intent);
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(1, false); // "life" asks for its list
        pager.setCurrentItem(3, false); // and loses its view before the list comes
        shows(a, "Why the Sky Is Blue");
        // Returning to page 1 must show the list that arrived while its view was gone.
        pager.setCurrentItem(1, false);
        shows(a, "A Good Night's Sleep");
    }

    @Test
    public void articleOpensFromTheListWithItsText() {
        Intent list = new Intent(app, ArticleListActivity.class)
                .putExtra(ArticleListActivity.EXTRA_DATA, new ArrayList<>(Arrays.asList("life")));
        tap(start(ArticleListActivity.class, list), "A Good Night's Sleep");
        // An array cell lets the polling lambda keep the intent it finds.
        Intent[] next = {null};
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        Activity a = start(ArticleActivity.class, next[0]);
        shows(a, "A Good Night's Sleep");
        WebView web = a.findViewById(R.id.webView);
        // The article body is loaded into the WebView as data, so the loaded text must hold a
        // phrase of the article.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("steady rhythm"));
        // a page file the app doesn't carry is left to the WebView
        WebResourceRequest missing = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost/css/article.css"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A null from shouldInterceptRequest tells the WebView to fetch the resource itself.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, missing));
    }

    @Test
    public void documentCentreShowsOneListAfterARotation() {
        // setup followed by recreate stands for a rotation. Only one fragment may sit in the
        // container afterwards, so a restore must not add a second list.
        FragmentActivity a = Robolectric.buildActivity(DocumentCenterActivity.class).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragmentContainer).count());
    }

    @Test
    public void documentCentreShowsTheLocalDocuments() {
        Document doc = new Document();
        doc.uuid = "doc-local-1";
        doc.name = "英语作文模板.txt";
        doc.file_url = "https://files.quizapp.example/res/doc/essay.txt";
        doc.file_type = "1";
        doc.subject = 2;
        // The document is stored through TiKuManager before the screen starts and must show up in
        // its local list.
        TiKuManager.INSTANCE.storeDocument(doc);
        Activity a = start(DocumentCenterActivity.class);
        shows(a, "英语作文模板.txt");
    }

    @Test
    public void documentsOfASubjectComeFromTheServer() {
        // Category 1 selects the subject, and that subject's title and the server's document for
        // it must appear.
        Activity a = start(DocumentActivity.class, new Intent(app, DocumentActivity.class).putExtra("category", 1));
        shows(a, "政治");
        shows(a, "政治复习提纲.txt");
    }

    @Test
    public void uploadDialogShowsTheFileAndUploadsItUnderTheChosenSubject() throws Exception {
        login("alice@example.com", "alice123");
        File file = new File(app.getFilesDir(), "数学公式.txt");
        Files.write(file.toPath(), "a^2 + b^2 = c^2\n".getBytes(StandardCharsets.UTF_8));
        FragmentActivity a = start(DocumentCenterActivity.class);
        Fragment documents = a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        UploadDialogFragment dialog = new UploadDialogFragment(file);
        // The dialog is shown in the child manager of the fragment in the container, where the
        // screen's own documents live.
        dialog.show(documents.getChildFragmentManager(), "upload");
        shows(a, "数学公式.txt");
        shows(a, "格式: txt");

        // An upload with no subject chosen is refused with a toast.
        dialog.requireView().findViewById(R.id.upload).performClick();
        assertEquals("未选择分类", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.requireView().findViewById(R.id.category)).setSelection(3);
        shows(a, "数学");
        dialog.requireView().findViewById(R.id.upload).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // Reads the logged-in user's documents from the server with category -1 and an empty key,
        // so the upload's name and subject can be checked.
        String mine = SceneScreensTest.get("/api/v1/document/list?type=0&category=-1&page=1&key=&uid=usr-1001");
        assertTrue(mine, mine.contains("数学公式.txt") && mine.contains("\"subject\":3"));
    }

    @Test
    public void twoFilesOfOneNameAreBothKept() throws Exception {
        login("alice@example.com", "alice123");
        FragmentActivity a = start(DocumentCenterActivity.class);
        Fragment documents = a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (String text : new String[]{"first", "second"}) {
            // Two files with the same name but different contents sit in separate subdirectories
            // and are uploaded one after the other. Each round waits until the dialog leaves the
            // fragment manager before starting the next.
            File file = new File(app.getFilesDir(), text + "/同名提纲.txt");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            UploadDialogFragment dialog = new UploadDialogFragment(file);
            dialog.show(documents.getChildFragmentManager(), text);
            shows(a, "同名提纲.txt");
            ((Spinner) dialog.requireView().findViewById(R.id.category)).setSelection(3);
            shows(a, "数学");
            dialog.requireView().findViewById(R.id.upload).performClick();
            assertTrue(waitFor(() -> !dialog.isAdded()));
        }
        String mine = SceneScreensTest.get("/api/v1/document/list?type=0&category=-1&page=1&key=&uid=usr-1001");
        // Collects every file_url stored under that name, and the set keeps only distinct
        // addresses.
        Matcher url = Pattern.compile("\"同名提纲.txt\",\"file_url\":\"([^\"]+)\"").matcher(mine);
        Set<String> stored = new HashSet<>();
        while (url.find()) stored.add(url.group(1));
        assertEquals(mine, 2, stored.size()); // each file at its own address: the second doesn't overwrite the first
    }

    @Test
    public void goldShowsThePointsLedger() {
        login("alice@example.com", "alice123");
        // The ledger entry and balance come from the seed user's points on the server.
        Activity a = start(GoldActivity.class);
        shows(a, "我的积分");
        shows(a, "新用户奖励");
        shows(a, "+10");
        shows(a, "余额:15");
    }
}
