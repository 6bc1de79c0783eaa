/*
 * Tests the flashcard tab on a tall screen, mixing taps in the app with direct server calls. Study
 * progress comes from synthetic swipes. runSyncService plays the system's part by running
 * SyncService for each queued start, after which local history is found uploaded and server
 * history shows in the counts. counts joins the tab's total, learned and mastered numbers so that
 * one string can be awaited.
 */
package com.evlara.tiku.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.model.CardReview;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.ui.activity.CardActivity;
import com.evlara.tiku.ui.activity.CardItemListActivity;
import com.evlara.tiku.ui.activity.CardSelectActivity;
import com.evlara.tiku.ui.service.SyncService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Flashcards on the "知识卡" tab: study a set with swipes and see the counts, the history going up
 * and coming down, choosing a set, editing its items, deleting my own set, the card theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // a whole set's items on one screen
public class FlashcardTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * openKnowledgeTab sets tabs and shown reads it, so shown works only after the tab has been
     * opened.
     */
    private Activity tabs;

    @After
    public void tearDown() throws Exception {
        Ui.tearDown();
    }

    private void openKnowledgeTab() {
        tabs = Ui.home();
        Ui.await("the tabs", () -> Ui.shows(app.getString(R.string.tab_knowledge)));
        Ui.tap(app.getString(R.string.tab_knowledge));
    }

    private String shown(int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    /** Total, learned, mastered as the tab shows them. */
    private String counts() {
        return shown(R.id.card_total) + "/" + shown(R.id.card_learned) + "/" + shown(R.id.card_master);
    }

    /** Runs the sync service for each start the app asked for, as the system does. */
    private void runSyncService() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Any queued service other than SyncService fails the test.
            assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
            // getNextStartedService removes each intent it returns, so the loop ends once none is
            // queued; each start is run on a fresh service with start id 1.
            Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        }
    }

    private static void swipe(View cards, int direction) {
        float x = cards.getWidth() / 2f;
        float y = cards.getHeight() / 2f;
        // The drag is the wider of the view width and 400dp, and direction 1 drags right while -1
        // drags left. For example, at density 2 and width 720 px, dx is 800 for direction 1.
        float dx = direction * Math.max(cards.getWidth(), 400 * cards.getResources().getDisplayMetrics().density);
        // All four events share one down time and are 30 ms apart, forming a single gesture from
        // the centre out to the full distance.
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A review as the app uploads it from another device (its id made by the app's buildId). */
    private static String review(String uid, String cardId, String sectionId, int right, int wrong) {
        CardReview r = new CardReview();
        r.uid = uid;
        r.cardId = cardId;
        r.sectionId = sectionId;
        r.rightCount = right;
        r.wrongCount = wrong;
        r.lastModify = System.currentTimeMillis();
        // The app's own buildId adds the id before serialising, so the server receives the same
        // JSON shape as an app upload.
        BaseExtraKt.buildId(r);
        return new Gson().toJson(r);
    }

    @Test
    public void studiesASetWithSwipesAndUploadsTheHistory() {
        Ui.login("alice@example.com", "alice123");
        openKnowledgeTab();
        // 6/0/0 means six items, none of them learned or mastered.
        Ui.await("the first public set", () -> shown(R.id.card_title).equals("计算机基础名词") && counts().equals("6/0/0"));
        runSyncService();

        Ui.tap("开始学习");
        Activity study = Ui.follow();
        assertTrue(study instanceof CardActivity);
        Ui.idle();
        assertEquals("(0/6)", ((TextView) study.findViewById(R.id.progress_text)).getText().toString());
        View cards = study.findViewById(R.id.xCardLayout);
        // One right and one fuzzy swipe: progress counts both, and the server later holds one
        // right and one wrong.
        swipe(cards, 1);   // known
        swipe(cards, -1);  // fuzzy
        assertEquals("(2/6)", ((TextView) study.findViewById(R.id.progress_text)).getText().toString());

        Ui.destroy(study);
        Ui.await("the tab counts what was learned", () -> counts().equals("6/2/0"));
        runSyncService();
        // An empty findAllUnSynced result means every local review of this user was marked synced
        // by the service.
        Ui.await("the history uploaded and marked synced", () -> AppDatabase.get().cardReviewDao().findAllUnSynced("usr-1001").isEmpty());
        Ui.await("both rows on the server", () -> Ui.call("GET", "/api/v1/knowledgeHistory/list/card-101", Ui.token(), null).getAsJsonArray().size() == 2);
        int right = 0;
        int wrong = 0;
        // The counts are summed over both rows, so the rows may split them in any way as long as
        // the totals are one right and one wrong.
        JsonArray uploaded = Ui.call("GET", "/api/v1/knowledgeHistory/list/card-101", Ui.token(), null).getAsJsonArray();
        for (JsonElement e : uploaded) {
            right += e.getAsJsonObject().get("rightCount").getAsInt();
            wrong += e.getAsJsonObject().get("wrongCount").getAsInt();
        }
        assertEquals(2, uploaded.size());
        assertEquals(1, right);
        assertEquals(1, wrong);
    }

    @Test
    public void choosingASetBringsItsHistoryDownAndCountsMasteredItems() {
        Ui.login("bob@example.com", "bob123");
        String token = Ui.token();
        // Three reviews for card-102 reach the server before the app opens. Later the tab must
        // show 6/3/1: three learned items, one of them mastered, as the trailing notes say.
        Ui.call("POST", "/api/v1/knowledgeHistory/append", token, review("usr-1002", "card-102", "c102-1", 3, 0));  // mastered
        Ui.call("POST", "/api/v1/knowledgeHistory/append", token, review("usr-1002", "card-102", "c102-2", 3, 1));  // learned
        Ui.call("POST", "/api/v1/knowledgeHistory/append", token, review("usr-1002", "card-102", "c102-3", 0, 2));  // learned

        openKnowledgeTab();
        Ui.await("the first public set", () -> shown(R.id.card_title).equals("计算机基础名词"));
        runSyncService();
        Ui.tap(tabs.findViewById(R.id.switch_card));
        Activity select = Ui.follow();
        assertTrue(select instanceof CardSelectActivity);
        Ui.await("the sets", () -> Ui.shows("公共卡片(2)") && Ui.shows("英语四级高频词"));
        assertTrue(Ui.shows("我的导入(0)"));

        Ui.tap("英语四级高频词");
        assertTrue(select.isFinishing());
        // The choice is stored in the cnf_knowledge_select preference, which must name the chosen
        // set's id.
        assertTrue(BaseExtraKt.fetchPref(app, "cnf_knowledge_select", "").contains("card-102"));
        Ui.await("the chosen set", () -> shown(R.id.card_title).equals("英语四级高频词"));
        runSyncService();
        // The sync after the choice brings the seeded history down, giving three learned items and
        // one mastered.
        Ui.await("its history came down", () -> counts().equals("6/3/1"));
    }

    @Test
    public void aFullyMasteredSetIsStudiedAgainFromZero() {
        Ui.login("carol@example.com", "carol123");
        // Six reviews of 4 right and 1 wrong, one for each item c101-1 to c101-6, make the whole
        // set mastered.
        for (int i = 1; i <= 6; i++) {
            Ui.call("POST", "/api/v1/knowledgeHistory/append", Ui.token(), review("usr-1003", "card-101", "c101-" + i, 4, 1));
        }
        openKnowledgeTab();
        Ui.await("the set", () -> shown(R.id.card_title).equals("计算机基础名词"));
        runSyncService();
        Ui.await("all mastered", () -> counts().equals("6/6/6"));

        Ui.tap("开始学习");
        // With everything mastered, starting to study first asks whether to study again.
        assertTrue(Ui.shows("当前卡片已全部掌握，是否重新学习?"));
        Ui.confirm();
        assertEquals("6/0/0", counts());
        // peekNextStartedActivity leaves the intent queued, so it can still be followed.
        Ui.await("the study screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(Ui.follow() instanceof CardActivity);
    }

    @Test
    public void aVisitorStudiesButAlwaysSeesNoProgress() {
        openKnowledgeTab();
        Ui.await("the set", () -> shown(R.id.card_title).equals("计算机基础名词"));
        Ui.tap("开始学习");
        Activity study = Ui.follow();
        Ui.idle();
        swipe(study.findViewById(R.id.xCardLayout), 1);
        Ui.destroy(study);
        runSyncService();
        Ui.idle();
        // One review row is stored for card-101 under uid 9999-9999-9999-9999, yet the tab's
        // counts stay at 6/0/0.
        assertEquals(1, AppDatabase.get().cardReviewDao().findCardAll("card-101", "9999-9999-9999-9999").size());
        assertEquals("6/0/0", counts());
    }

    @Test
    public void editsAndRemovesItemsOfTheSet() {
        Ui.login("alice@example.com", "alice123");
        openKnowledgeTab();
        Ui.await("the set", () -> shown(R.id.card_title).equals("计算机基础名词"));
        Ui.tap("查看卡片");
        Activity items = Ui.follow();
        assertTrue(items instanceof CardItemListActivity);
        Ui.await("the items", () -> Ui.shows("1. CPU：中央处理器") && Ui.shows("6. SQL："));
        assertEquals("计算机基础名词", ((TextView) items.findViewById(R.id.toolTitle)).getText().toString());
        assertEquals("", ((TextView) items.findViewById(R.id.toolBarRight)).getText().toString());  // not my set

        Ui.tap(Ui.row("1. CPU：").findViewById(R.id.more));
        Ui.tap("编辑");
        EditText input = (EditText) Ui.find("CPU：中央处理器，负责执行指令");
        input.setText("CPU：中央处理单元");
        // The confirm button is looked up from the input's root view, the dialog window that holds
        // both.
        Ui.tap(((View) input.getParent()).getRootView().findViewById(R.id.dialogInputConfirm));
        Ui.await("the edited item", () -> Ui.shows("1. CPU：中央处理单元"));
        Ui.destroy(items);
        Ui.tap("查看卡片");
        items = Ui.follow();
        Ui.await("the edit kept on reopening", () -> Ui.shows("1. CPU：中央处理单元"));

        Ui.tap(Ui.row("2. RAM：").findViewById(R.id.more));
        Ui.tap("删除");
        Ui.confirm();
        Ui.await("the item is gone", () -> !Ui.shows("RAM："));
        assertTrue(Ui.shows("2. ROM："));
    }

    @Test
    public void deletesMyOwnSetButOffersNoDeleteOnPublicSets() {
        Ui.login("alice@example.com", "alice123");
        openKnowledgeTab();
        Ui.tap(tabs.findViewById(R.id.switch_card));
        Ui.follow();
        Ui.await("my set", () -> Ui.shows("我的导入(1)") && Ui.shows("我的导入：常用端口"));
        // A public set's row keeps its delete view INVISIBLE, while the user's own imported set
        // shows it.
        assertEquals(View.INVISIBLE, Ui.row("英语四级高频词").findViewById(R.id.delete).getVisibility());
        View delete = Ui.row("我的导入：常用端口").findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        Ui.tap(delete);
        Ui.confirm();
        Ui.await("the list without it", () -> Ui.shows("我的导入(0)"));
        assertFalse(Ui.shows("我的导入：常用端口"));
        // listWithMe with onlyMe must return an empty custom_res array, so the deletion has
        // reached the server.
        JsonObject mine = Ui.call("GET", "/api/v1/topicKnowledge/listWithMe?onlyMe=true", Ui.token(), null).getAsJsonObject();
        assertEquals(new JsonArray(), mine.get("custom_res"));
    }

    @Test
    public void theChosenThemeColoursTheStudyScreen() {
        Ui.login("alice@example.com", "alice123");
        openKnowledgeTab();
        Ui.await("the set", () -> shown(R.id.card_title).equals("计算机基础名词"));
        Ui.tap("卡片设置");
        Activity settings = Ui.follow();
        Ui.tap("蓝色");
        assertEquals("blue", BaseExtraKt.fetchPref(app, "card_theme", ""));
        Ui.destroy(settings);

        Ui.tap("开始学习");
        Activity study = Ui.follow();
        TypedValue background = new TypedValue();
        // resolveAttribute with resolveRefs true yields the final colour of base_background in the
        // study screen's theme, which is compared with the blue card colour.
        study.getTheme().resolveAttribute(R.attr.base_background, background, true);
        assertEquals(ContextCompat.getColor(app, R.color.card_background_blue), background.data);
    }
}
