/*
 * Checks the search screen reached from Home's "搜索": its hot words, its paper and note tabs, and
 * the stored search history. Typing into the search field is enough to start a search; results
 * appear in the view pager. The history is kept as a JSON array string under cnf_search_history,
 * and the tests read it back through BaseExtraKt.fetchPref. openSearch must run before any helper,
 * because the helpers read the search field it sets.
 */
package com.evlara.tiku.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.ui.activity.SearchActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Search papers and notes from Home's "搜索": hot words, the two tabs, the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSearch; it still points at the old activity after a recreate.
     */
    private Activity search;

    @After
    public void tearDown() throws Exception {
        Ui.tearDown();
    }

    private Activity openSearch() {
        Ui.home();
        // Waits until Home has written the hot-words preference, so the search screen opens with
        // those words already stored.
        Ui.await("Home has stored the hot words", () -> !history("cnf_search_hot").isEmpty());
        Ui.tap("搜索");
        search = Ui.follow();
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    private String history(String key) {
        // The default "" is returned when the key is unset, which is what the isEmpty check relies
        // on.
        return BaseExtraKt.fetchPref(app, key, "");
    }

    private void type(String word) {
        ((EditText) search.findViewById(R.id.searchInput)).setText(word);
    }

    private View results() {
        return search.findViewById(R.id.viewPager);
    }

    private List<String> hotList() {
        // Lists only the visible text views, in order; after a search this includes the history
        // words as well as the hot words.
        return Ui.texts(search.findViewById(R.id.hotSearch));
    }

    @Test
    public void findsPapersAndNotesByAHotWord() {
        Ui.login("alice@example.com", "alice123");
        openSearch();
        Ui.await("the hot words", () -> hotList().contains("Python"));
        assertTrue(hotList().contains("计算机二级"));

        // Tapping a hot word fills the field and starts the search.
        Ui.tap(Ui.find(search.findViewById(R.id.hotSearch), "四级"));
        assertEquals("四级", ((EditText) search.findViewById(R.id.searchInput)).getText().toString());
        Ui.await("the paper found", () -> Ui.find(results(), "大学英语四级 词汇练习") != null);
        // The hot-words area becomes invisible while the results are shown.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.hotSearch).getVisibility());
        assertEquals("[\"四级\"]", history("cnf_search_history"));

        // the notes tab searches the same word: public notes only
        Ui.tap(Ui.find(search.findViewById(R.id.tabLayout), "笔记"));
        Ui.await("the public note found", () -> Ui.find(results(), "abandon 的常见搭配") != null);
        // Ui.shows looks through every window, so no private note may appear in any tab.
        assertFalse(Ui.shows("私有笔记"));
    }

    @Test
    public void emptyingTheFieldAtOnceLeavesTheHotWords() {
        Ui.login("alice@example.com", "alice123");
        openSearch();
        // The word is replaced by an empty field before the looper runs; then 500 ms of looper
        // time passes, and any search queued for the first word must not hide the hot words.
        type("模拟卷");
        type("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, search.findViewById(R.id.hotSearch).getVisibility());
    }

    @Test
    public void searchesAfterARotation() {
        Ui.login("alice@example.com", "alice123");
        // recreate replaces the activity, so the helpers that read the search field would still
        // look at the old one.
        openSearch().recreate();
        Ui.idle();
        // Ui.windows lists the topmost window first and skips finishing or destroyed activities,
        // so this is the recreated screen.
        View screen = Ui.windows().get(0);
        ((EditText) screen.findViewById(R.id.searchInput)).setText("四级");
        Ui.await("the paper found", () -> Ui.find(screen.findViewById(R.id.viewPager), "大学英语四级 词汇练习") != null);
    }

    @Test
    public void keepsTheLatestSearchFirstOnceAndClearsTheHistory() {
        Ui.login("alice@example.com", "alice123");
        openSearch();
        for (String word : new String[]{"模拟卷", "网络", "模拟卷"}) {
            type(word);
            // Waits until each search has reached the history before typing the next word. Worked
            // through: ["模拟卷"], then ["网络","模拟卷"], then ["模拟卷","网络"].
            Ui.await("the search of " + word, () -> history("cnf_search_history").startsWith("[\"" + word + "\""));
        }
        // A repeated word moves to the front and is not stored twice.
        assertEquals("[\"模拟卷\",\"网络\"]", history("cnf_search_history"));

        // emptying the field brings the hot words and the history back, and stores nothing
        type("");
        Ui.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.hotSearch).getVisibility());
        assertEquals("[\"模拟卷\",\"网络\"]", history("cnf_search_history"));
        // The history words show up inside the hot-words area.
        assertTrue(hotList().contains("模拟卷"));

        // "清空" is looked up only inside the hot-words area.
        Ui.tap(Ui.find(search.findViewById(R.id.hotSearch), "清空"));
        // Clearing leaves the preference empty, and the history words leave the list.
        assertEquals("", history("cnf_search_history"));
        assertFalse(hotList().contains("模拟卷"));
    }
}
