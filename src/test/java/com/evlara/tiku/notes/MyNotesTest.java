/*
 * Drives the app through Robolectric to check the notes list reached from Home, both as a
 * logged-in user and as a visitor. A test logs in through Ui, taps the menu text to open
 * NoteCenterActivity, then waits on shown texts, because the list loads asynchronously from the
 * backend that StubBackendRule serves. Deletion is checked twice: once on screen, and once against
 * that backend through Ui.call with the stored token. The last test hosts NotePageFragment
 * directly, to check that a page detached before its list arrives still shows the list once it is
 * attached again.
 */
package com.evlara.tiku.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.ui.activity.EditActivity;
import com.evlara.tiku.ui.activity.NoteCenterActivity;
import com.evlara.tiku.ui.fragment.NotePageFragment;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My notes, from Home's "学习笔记": the list of my own notes, opening one, deleting one; the login gates of notes and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // all of my notes on one screen
public class MyNotesTest {

    /**
     * JUnit applies this rule around each test method; it provides the backend that login, Ui.call
     * and the screens all talk to.
     */
    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * Its shadow records the intents of started activities, which getNextStartedActivity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Ends every activity that Ui started and closes AppDatabase's singleton, so no screen or
        // row carries over into the next test.
        Ui.tearDown();
    }

    private Activity openMyNotes() {
        Ui.home();
        // Waits first because Ui.tap throws at once when no shown view holds the text.
        Ui.await("Home's menu", () -> Ui.shows("学习笔记"));
        Ui.tap("学习笔记");
        // Under Robolectric the tap only records an intent; Ui.follow builds and starts that
        // activity.
        Activity notes = Ui.follow();
        assertTrue(notes instanceof NoteCenterActivity);
        return notes;
    }

    /**
     * The row is a RecyclerView child returned by Ui.row; its R.id.access label shows the note's
     * access.
     */
    private static String access(View row) {
        return ((TextView) row.findViewById(R.id.access)).getText().toString();
    }

    @Test
    public void listsMyNotesOpensOneAndDeletesOne() {
        Ui.login("bob@example.com", "bob123");
        // Creates a note of bob's own through the API, so the test can delete it without touching
        // seed notes; its uuid is kept for the server check at the end.
        String doomed = Ui.call("POST", "/api/v1/note/", Ui.token(),
                "{\"qid\":\"q-2002-3\",\"pid\":\"pap-2002\",\"content\":\"要删除的笔记\",\"access\":1}")
                .getAsJsonObject().get("uuid").getAsString();

        openMyNotes();
        // Waits for both the new note and a seed note together, because the list is filled
        // asynchronously.
        Ui.await("my notes, the private one too", () -> Ui.shows("要删除的笔记") && Ui.shows("私有笔记：这个词总是忘。"));
        assertEquals("私有", access(Ui.row("私有笔记：这个词总是忘。")));
        assertEquals("公开", access(Ui.row("栈是后进先出")));
        assertEquals("《计算机二级 模拟卷一》", ((TextView) Ui.row("栈是后进先出").findViewById(R.id.source)).getText().toString());

        // a tap on my own note opens it in the editor
        Ui.tap("栈是后进先出");
        // The intent is only recorded, not launched; it must carry the qid and pid of the tapped
        // note.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("q-2001-1", edit.getStringExtra("qid"));
        assertEquals("pap-2001", edit.getStringExtra("pid"));

        // "..." → 删除 → confirm
        Ui.tap(Ui.row("要删除的笔记").findViewById(R.id.more));
        Ui.tap("删除");
        // Taps the submit button of the latest dialog; it throws if no dialog is showing.
        Ui.confirm();
        Ui.await("the note leaves the list", () -> !Ui.shows("要删除的笔记"));
        assertTrue(Ui.shows("私有笔记：这个词总是忘。"));
        // Reads the list as the server keeps it, so a row removed only from the screen would fail
        // here; Ui.call throws unless the code is 200.
        for (JsonElement n : Ui.call("GET", "/api/v1/note/list?uid=usr-1002&page=1&access=0&hot=false&special=true",
                Ui.token(), null).getAsJsonArray()) {
            assertFalse(doomed.equals(n.getAsJsonObject().get("uuid").getAsString()));
        }
    }

    @Test
    public void anEmptyNoteIsListedWithoutItsTextLine() {
        Ui.login("carol@example.com", "carol123");
        // Carol saves a note with no text from the editor first, so that such a note exists in her
        // list.
        EditActivity.Companion.start(Ui.home(), "q-2002-2", "pap-2002");
        Activity editor = Ui.follow();
        Ui.idle();
        assertEquals("", ((EditText) editor.findViewById(R.id.noteContent)).getText().toString());
        Ui.tap("保存");
        Ui.await("the empty note is saved", editor::isFinishing);

        openMyNotes();
        // Waits on the paper title, since this note has no text to look for.
        Ui.await("the note's row", () -> Ui.shows("《计算机二级 模拟卷二》"));
        View row = Ui.row("《计算机二级 模拟卷二》");
        assertEquals(View.GONE, row.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void aVisitorOnHomeIsAskedToLogInForNotesAndForSearch() {
        FragmentActivity home = (FragmentActivity) Ui.home();
        Ui.await("Home's menu", () -> Ui.shows("学习笔记"));
        for (String item : new String[]{"学习笔记", "搜索"}) {
            Ui.tap(item);
            // A null intent shows that the tap started no screen.
            assertNull(item, shadowOf(app).getNextStartedActivity());
            DialogFragment login = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
            assertNotNull(item, login);
            // Dismissed and idled so the fragment is gone; the next item's findFragmentByTag then
            // checks a new dialog and cannot find this one.
            login.dismiss();
            Ui.idle();
        }
    }

    @Test
    public void myNotesAnsweredAfterThePageLostItsViewComeBackWithIt() {
        Ui.login("bob@example.com", "bob123");
        // A plain FragmentActivity, not the app's notes screen, so the fragment's lifecycle is
        // driven only by the transactions below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.TiKu_Daily);
        Fragment page = NotePageFragment.Companion.create(true, false, false, "", true);
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        fm.beginTransaction().detach(page).commitNow(); // as a pager does with a page far off, before the list comes
        // Lets about 500 ms of wall-clock time pass while the page has no view, giving the list
        // reply time to arrive.
        long settled = System.currentTimeMillis() + 500;
        Ui.waitFor(() -> System.currentTimeMillis() > settled);
        fm.beginTransaction().attach(page).commitNow();
        // requireView throws if attaching gave the page no view; the list must show up in the new
        // view.
        Ui.await("my notes", () -> Ui.find(page.requireView(), "栈是后进先出") != null);
    }
}
