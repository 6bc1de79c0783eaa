/*
 * Checks the app's custom-scheme links. A link opened from outside is resolved through the package
 * manager to the splash. The splash must pass it on unchanged to TabActivity, which opens a web
 * page, an exam or a card set. Links tapped inside H5Activity go to its WebViewClient. That client
 * takes the app's own links with a uuid and leaves the rest to the WebView. The card-link test
 * calls open twice, so it runs the whole splash-to-tabs path each time.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.ui.activity.CardActivity;
import com.evlara.tiku.ui.activity.ExamActivity;
import com.evlara.tiku.ui.activity.H5Activity;
import com.evlara.tiku.ui.activity.SplashActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's wantizhan:// links from outside (through the splash and the tabs) and inside the app's web pages. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AccountTestBase {

    /** Opens the link as Android does: the manifest's filter picks the screen. */
    private void open(String link) throws Exception {
        // Without the stored consent the splash would show the privacy dialog and stop there,
        // never reaching the tabs.
        BaseExtraKt.saveShowPrivacy(app); // consent was given on an earlier launch
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.setPackage(app.getPackageName());
        // Resolving through the package manager lets the manifest's intent filter choose the
        // screen, and the next line requires that to be the splash.
        String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), target);
        start(SplashActivity.class, view.setClassName(app, target));
        Activity tabs = follow();
        assertTrue(tabs instanceof TabActivity);
        // The tab screen's intent data must match the original link string exactly.
        assertEquals(link, tabs.getIntent().getDataString());
    }

    @Test
    public void openWebLinkShowsThePage() throws Exception {
        // source_url is percent-encoded, and the check below expects it decoded in the url extra.
        open("wantizhan://open_app?item_type=openWeb&source_url=https%3A%2F%2Fwww.quizapp.example%2Fprivacy%2Findex.html");
        Intent page = awaitStarted(H5Activity.class);
        assertEquals("https://www.quizapp.example/privacy/index.html", page.getStringExtra("url"));
    }

    @Test
    public void openExamLinkOpensThePaperAfterTheVisitorWarning() throws Exception {
        open("wantizhan://open_app?item_type=openExam&uuid=pap-2001");
        // The link arrives with no login, so a visitor warning dialog comes first; confirming it
        // lets the exam open.
        tapDialog("确定");
        awaitStarted(ExamActivity.class);
        // The loaded paper is read from the exam screen's companion gExam, so the uuid in the link
        // must have picked paper pap-2001.
        assertEquals("计算机二级 模拟卷一", ExamActivity.Companion.getGExam().name);
    }

    @Test
    public void knowledgeLinkOpensTheCardSetOrSaysItIsMissing() throws Exception {
        open("wantizhan://knowledge?uuid=card-101");
        assertEquals("card-101", awaitStarted(CardActivity.class).getStringExtra("extra_card_id"));

        // An unknown card uuid must give only the "card set does not exist" toast.
        open("wantizhan://knowledge?uuid=card-none");
        awaitToast("卡片集合不存在");
        // No screen may be started after the missing-card toast.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linksInsideWebPages() throws Exception {
        H5Activity page = start(H5Activity.class, new Intent(app, H5Activity.class).putExtra("url", "https://www.quizapp.example/privacy/index.html"));
        // The page's own WebViewClient is used so that links can be passed to it as if they were
        // tapped in the page.
        WebViewClient client = shadowOf(page.getWeb()).getWebViewClient();
        // true means the app handled the link itself, so the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(page.getWeb(), "wantizhan://knowledge?uuid=card-102"));
        assertEquals("card-102", awaitStarted(CardActivity.class).getStringExtra("extra_card_id"));
        assertFalse("no uuid: left to the page", client.shouldOverrideUrlLoading(page.getWeb(), "wantizhan://knowledge"));
        assertFalse("plain links load in the page", client.shouldOverrideUrlLoading(page.getWeb(), "https://www.quizapp.example/privacy/index.html"));
    }
}
