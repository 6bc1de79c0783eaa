/*
 * Drives the scene list, a scene's comments, a comment's replies and the publish screen against
 * the backend rule, and calls SceneManager directly for paging. The publish and delete tests
 * change server state and then read it back over HTTP through get, which the reading tests also
 * use. Screens that take a scene get it as a serializable extra built by scene().
 */
package com.evlara.tiku.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.model.Scene;
import com.evlara.tiku.model.SceneComment;
import com.evlara.tiku.repository.manager.SceneManager;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.ExploreActivity;
import com.evlara.tiku.ui.activity.PublishSceneActivity;
import com.evlara.tiku.ui.activity.SceneActivity;
import com.evlara.tiku.ui.activity.SceneCommentActivity;
import com.evlara.tiku.ui.activity.SceneCommentReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The discussion scenes: the scene list, a scene's comments, a comment's replies, and publishing. */
@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest extends ScreenSupport {

    /**
     * A Scene with the id and title of the scene the backend serves, for screens that take the
     * scene as an extra.
     */
    private static Scene scene() {
        return new Scene("scene-1", "二级备考交流", "", "usr-1002", "", "", 1, 0L, "", "Bob", "#4a90e2", 0L, 0L);
    }

    @Test
    public void sceneListShowsTheScenesOfTheServer() {
        Activity a = start(SceneActivity.class);
        shows(a, "问题探索&交流");
        shows(a, "二级备考交流");
        shows(a, "交流计算机二级的备考经验");
    }

    @Test
    public void exploreOpensTheTappedSceneWithItsComments() {
        Activity a = start(ExploreActivity.class);
        shows(a, "探索");
        tap(a, "二级备考交流");
        // The tap only records the next intent, so the test reads it back and checks its target
        // and extra without starting that screen.
        Intent next = started();
        assertEquals(SceneCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scene-1", ((Scene) next.getSerializableExtra("scene")).getUuid());
    }

    @Test
    public void sceneCommentsShowTheCommentsOfTheScene() {
        Intent intent = new Intent(app, SceneCommentActivity.class).putExtra("scene", scene());
        Activity a = start(SceneCommentActivity.class, intent);
        shows(a, "《二级备考交流》");
        shows(a, "操作题一定要多练");
        shows(a, "Bob");
    }

    @Test
    public void repliesShowTheCommentAndItsReplies() {
        SceneComment comment = new SceneComment();
        comment.setUuid("sc-1");
        comment.setScene_id("scene-1");
        comment.setUid("usr-1002");
        comment.setNick_name("Bob");
        comment.setContent("操作题一定要多练");
        Intent intent = new Intent(app, SceneCommentReplyActivity.class).putExtra("comment", comment);
        Activity a = start(SceneCommentReplyActivity.class, intent);
        shows(a, "回复留言");
        shows(a, "操作题一定要多练");
        shows(a, "同意，每天一套");
        shows(a, "Alice");
    }

    @Test
    public void publishingACommentAsksAVisitorToLogInAndSendsTheText() throws Exception {
        Activity scene = start(SceneCommentActivity.class, new Intent(app, SceneCommentActivity.class).putExtra("scene", scene()));
        // Tapping publish as a visitor starts no screen and shows the login prompt instead.
        click(scene, R.id.toolBarRight);
        assertNull("a visitor is not let in", started());
        shows(scene, app.getString(R.string.require_login));

        login("alice@example.com", "alice123");
        click(scene, R.id.toolBarRight);
        Intent intent = started();
        assertEquals(PublishSceneActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = start(PublishSceneActivity.class, intent);
        shows(a, "发布留言");

        // Publishing empty text is refused with a toast. Once text is entered the screen finishes,
        // and the comment must be on the server under the logged-in user's id.
        click(a, R.id.toolBarRight);
        assertEquals("发布内容不多为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.sceneText)).setText("模拟卷二的第三题有点难");
        click(a, R.id.toolBarRight);
        assertTrue(waitFor(a::isFinishing));
        String list = get("/api/v1/sceneComment/list?uuid=scene-1&page=1");
        assertTrue(list, list.contains("模拟卷二的第三题有点难") && list.contains("usr-1001"));
    }

    @Test
    public void deletingMyCommentRemovesThatRow() {
        login("alice@example.com", "alice123");
        // Two comments of the logged-in user are published through SceneManager, each waited on
        // before the next, so the newer one is stored last.
        for (String text : new String[]{"我的旧留言", "我的新留言"}) {
            SceneComment c = new SceneComment();
            c.setScene_id("scene-1");
            c.setUid(UserManager.INSTANCE.fetchUserId());
            c.setContent(text);
            boolean[] sent = {false};
            SceneManager.INSTANCE.publishSceneComment(c, info -> {
                sent[0] = info != null;
                return kotlin.Unit.INSTANCE;
            });
            assertTrue(waitFor(() -> sent[0]));
        }
        Activity a = start(SceneCommentActivity.class, new Intent(app, SceneCommentActivity.class).putExtra("scene", scene()));
        View row = shows(a, "我的新留言");  // the newest, at the top
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.delete).performClick();
        // Confirms the deletion in the dialog that the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue("the deleted row goes", waitFor(() -> find(a, "我的新留言") == null));
        shows(a, "我的旧留言");
        shows(a, "操作题一定要多练");
    }

    @Test
    public void aLoadMoreThatBringsNoCommentsAsksForThatPageAgain() {
        // -1 marks that no reply has come yet, and the callback stores the size of each list it
        // gets.
        int[] got = {-1};
        Function1<List<SceneComment>, Unit> shown = list -> {
            got[0] = list.size();
            return Unit.INSTANCE;
        };
        SceneManager.INSTANCE.fetchSceneCommentList(true, "scene-1", shown);
        assertTrue(waitFor(() -> got[0] > 0));
        got[0] = -1;
        // A load-more (false) on scene-1 brings no comments. The page counter under
        // scene_comment_list must then read 2, so the next load asks for that page again.
        SceneManager.INSTANCE.fetchSceneCommentList(false, "scene-1", shown);
        assertTrue(waitFor(() -> got[0] == 0));
        assertEquals(2, (int) SceneManager.INSTANCE.getPageSet().get("scene_comment_list"));
    }

    /**
     * Fetches a path from the backend rule's server and returns the body as UTF-8 text. Tests in
     * this package use it to read server state back.
     */
    static String get(String path) throws Exception {
        try (InputStream in = new URL(StubBackendRule.server().url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
