/*
 * Checks practising a paper from the home list. Answers are checked as soon as they are picked,
 * and the answer sheet submits to the score screen, which survives being recreated. Leaving keeps
 * the answers locally, and home counts and uploads them. Other cases cover a changed answer being
 * kept, a row bound after the next one was seen, the screen wake lock, a visitor's answers not
 * being kept, and a paper that fails to load.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.ExamMemory;
import com.evlara.tiku.model.ExamType;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.ui.activity.ExamActivity;
import com.evlara.tiku.ui.activity.ScoreActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Practise a paper from the home list: answer, auto-check, answer sheet, submit, score, answers kept. */
@RunWith(RobolectricTestRunner.class)
public class PractiseTest {

    @Rule
    public final Screens ui = new Screens();

    /**
     * Gets a question row from the nested lists: the group row in examRcv, then the question in
     * that group's examRcvSub.
     */
    private View question(int group, int question) {
        RecyclerView groups = ui.current.findViewById(R.id.examRcv);
        return Screens.row(Screens.row(groups, group).findViewById(R.id.examRcvSub), question);
    }

    @Test
    public void answerCheckSubmitScoreAndKeepTheAnswers() {
        Screens.login("carol@example.com", "carol123");
        TabActivity tabs = ui.start(TabActivity.class);
        ui.tap("计算机考试");
        ui.tap("计算机二级 模拟卷一");
        ExamActivity exam = ui.follow(ExamActivity.class);
        assertEquals("计算机二级 模拟卷一", ((TextView) exam.findViewById(R.id.examTitle)).getText().toString());

        ui.pick(0, 0, 1); // 栈: right
        View first = question(0, 0);
        // Alpha 1 means the answer area is shown right after the pick; B is the correct choice.
        assertEquals(1f, first.findViewById(R.id.answerRoot).getAlpha(), 0f);
        assertEquals("B", ((TextView) first.findViewById(R.id.answerCorrectChoice)).getText().toString());
        ui.pick(0, 1, 0); // 2 倍: wrong, the answer is 4 倍
        assertEquals("B", ((TextView) question(0, 1).findViewById(R.id.answerCorrectChoice)).getText().toString());

        ui.tap(R.id.answerSheet);
        ui.tap(R.id.answerSubmit); // 考试报告 once answers are checked
        ScoreActivity score = ui.follow(ScoreActivity.class);
        // One right and one wrong out of five questions.
        ui.await("the score", () -> ui.shows("正确:1题") && ui.shows("错误:1题") && ui.shows("总题数:5题"));
        score.recreate(); // a rotation: the recreated score screen still has the paper
        Screens.idle();
        // After the recreate, the score screen still finds the paper.
        assertNotNull(ScoreActivity.getGlobalExam());
        ui.back();

        ui.current = exam;
        ui.back();
        assertTrue(exam.isFinishing());
        // The kept memory for carol (usr-1003) holds both answered questions.
        ExamMemory kept = AppDatabase.get().examMemoryDao().findLastMemory("usr-1003", "pap-2001");
        assertTrue(kept.getIncrement_data(), kept.getIncrement_data().contains("q-2001-1") && kept.getIncrement_data().contains("q-2001-2"));
        ui.current = tabs;
        // Home counts the two answered out of five.
        ui.await("the home row counts the two answers", () -> ui.shows("2/5"));
        // Home uploads the kept answers; the server puts the wrong one into the wrong set
        ui.await("the upload", () -> Screens.get("/api/v1/paper/collections?uid=usr-1003&examId=pap-2001&type=2").contains("q-2001-2"));
    }

    @Test
    public void aChangedAnswerIsKept() {
        Screens.login("bob@example.com", "bob123");
        TabActivity home = ui.start(TabActivity.class);
        // The paper is opened twice, picking option 0 and then option 1; the kept list [0,1] shows
        // that the second pick was added to the restored first rather than replacing it.
        for (int option = 0; option < 2; option++) { // 线性表; then, with it restored, 栈 too
            ExamActivity.Companion.start(home, "pap-2001", ExamType.TYPE_ONLY_READ, false, false);
            // The second group is scrolled into view so that the pick in group 1 finds a bound
            // row.
            ui.follow(ExamActivity.class).<RecyclerView>findViewById(R.id.examRcv).scrollToPosition(1);
            ui.pick(1, 0, option);
            ui.back();
        }
        String kept = AppDatabase.get().examMemoryDao().findLastMemory("usr-1002", "pap-2001").getIncrement_data();
        assertTrue(kept, kept.contains("[0,1]"));
    }

    @Test
    public void aRightAnswerShowsInItsOwnRowAfterTheNextWasSeen() {
        Screens.login("bob@example.com", "bob123");
        ui.openPaper("pap-2001");
        RecyclerView questions = Screens.row(ui.current.findViewById(R.id.examRcv), 0).findViewById(R.id.examRcvSub);
        // Binding the second row first and then coming back checks that the first row still shows
        // its own checked answer.
        questions.scrollToPosition(1);
        question(0, 1);
        questions.scrollToPosition(0);
        ui.pick(0, 0, 1); // 栈: right
        assertEquals(1f, question(0, 0).findViewById(R.id.answerRoot).getAlpha(), 0f);
    }

    @Test
    public void thePaperKeepsTheScreenOn() {
        Screens.login("carol@example.com", "carol123");
        ui.openPaper("pap-2001");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The low 16 bits of the lock's flags hold its level; any level that keeps the screen on
        // is accepted.
        int level = ReflectionHelpers.<Integer>getField(lock, "mFlags") & 0xffff;
        assertTrue("wake lock level " + level, level == PowerManager.SCREEN_DIM_WAKE_LOCK
                || level == PowerManager.SCREEN_BRIGHT_WAKE_LOCK || level == PowerManager.FULL_WAKE_LOCK);
    }

    @Test
    public void aVisitorIsWarnedOnceAndTheAnswersAreNotKept() {
        // The deep link asks the tab screen to open pap-2002, and as a visitor the warning is
        // confirmed before the paper opens.
        ui.start(TabActivity.class, new Intent(Screens.app(), TabActivity.class)
                .setData(Uri.parse("wantizhan://open_app?item_type=openExam&uuid=pap-2002")));
        ui.tap("确定");
        ExamActivity exam = ui.follow(ExamActivity.class);
        ui.pick(0, 0, 0);
        ui.back();
        assertTrue(exam.isFinishing());
        // No unsynced memory means the visitor's answer was not kept.
        assertNull(AppDatabase.get().examMemoryDao().findUnSynced());
    }

    @Test
    public void aPaperThatCannotBeLoadedIsNotOpened() {
        Screens.login("carol@example.com", "carol123");
        ui.start(TabActivity.class, new Intent(Screens.app(), TabActivity.class)
                .setData(Uri.parse("wantizhan://open_app?item_type=openExam&uuid=pap-0000")));
        // The paper cannot be loaded, so a toast shows and no activity is started.
        ui.await("the failure toast", () -> Screens.toast().equals("试卷加载失败，请稍后再试"));
        assertNull(org.robolectric.Shadows.shadowOf(Screens.app()).getNextStartedActivity());
    }
}
