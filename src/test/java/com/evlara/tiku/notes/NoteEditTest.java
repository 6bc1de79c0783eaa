/*
 * Checks EditActivity, the note editor for one question, started with a question id and a paper id
 * the way the exam screen starts it. Each test opens the editor from a Home activity and follows
 * the intent it records. It then sets the text directly, taps "保存", and reads the outcome from
 * whether the editor finishes, the latest toast, and a second opening of the same note.
 */
package com.evlara.tiku.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.ui.activity.EditActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A note on a question, from the exam screen's "笔记" button (EditActivity with the question's qid and pid). */
@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * Its shadow holds the intents that Ui.follow reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Also closes the database, so notes saved by one test are not seen by the next.
        Ui.tearDown();
    }

    /**
     * Reused across openEditor calls within one test, so a reopened editor starts from the same
     * Home screen. JUnit creates a new instance for each test, which resets it to null.
     */
    private Activity host;

    /** Opens the note editor of a question as the exam screen does (from a screen of the app). */
    private Activity openEditor(String qid, String pid) {
        if (host == null) host = Ui.home();
        EditActivity.Companion.start(host, qid, pid);
        return Ui.follow();
    }

    /**
     * Also serves the SwitchCompat, which is a TextView whose text is the switch's label.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void writesAPrivateNoteAndFindsItAgain() {
        Ui.login("alice@example.com", "alice123");
        Activity editor = openEditor("q-2002-1", "pap-2002");
        Ui.idle();
        assertEquals("笔记本", text(editor, R.id.toolTitle));
        // The first opening shows the "公开" label by default.
        assertEquals("公开", text(editor, R.id.toolSwitch));

        ((EditText) editor.findViewById(R.id.noteContent)).setText("队列先进先出：我的笔记");
        Ui.tap(editor.findViewById(R.id.toolSwitch));
        assertEquals("私有", text(editor, R.id.toolSwitch));
        Ui.tap("保存");
        Ui.await("the note is saved", editor::isFinishing);
        assertEquals("笔记保存成功", Ui.toast());

        // the switch's last state is only a default: the reopened note shows what the server kept
        BaseExtraKt.saveInt(app, "cnf_note_public", 1);
        Activity again = openEditor("q-2002-1", "pap-2002");
        // Waits because the saved note loads asynchronously into the new editor.
        Ui.await("the saved note comes back", () -> text(again, R.id.noteContent).equals("队列先进先出：我的笔记"));
        assertEquals("私有", text(again, R.id.toolSwitch));
        // Here the unchecked state goes with the "私有" label.
        assertFalse(((SwitchCompat) again.findViewById(R.id.toolSwitch)).isChecked());
    }

    @Test
    public void aVisitorIsAskedToLogInAndNothingIsSaved() {
        Activity editor = openEditor("q-2002-2", "pap-2002");
        Ui.idle();
        ((EditText) editor.findViewById(R.id.noteContent)).setText("访客的笔记");
        Ui.tap("保存");
        // The login dialog opens inside the editor itself, and the editor stays open.
        assertNotNull(((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        assertFalse(editor.isFinishing());
        // Ui.toast gives an empty string when no toast was shown.
        assertEquals("", Ui.toast());
    }

    @Test
    public void aNoteWithoutAQuestionClosesAtOnce() {
        Activity editor = openEditor("", "pap-2002");
        // An empty qid ends the editor at once, even for a visitor, before any login prompt.
        assertTrue(editor.isFinishing());
        assertNull(((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
    }
}
