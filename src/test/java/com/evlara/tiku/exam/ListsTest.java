/*
 * Checks the list screens reached from home and the history screen. A wrong answer puts a paper
 * into the wrong set, whose list shows it with a count of one, and opening it shows only that
 * question with the chosen answer restored. A practised paper shows in the history with its
 * progress and opens again from there.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.ExamType;
import com.evlara.tiku.ui.activity.ExamActivity;
import com.evlara.tiku.ui.activity.ExamHistoryActivity;
import com.evlara.tiku.ui.activity.PaperCustomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrong set and collections lists, and the practice history. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public final Screens ui = new Screens();

    @Test
    public void wrongSetListsThePaperAndOpensOnlyItsWrongQuestionWithTheAnswerRestored() {
        Screens.login("alice@example.com", "alice123");
        ui.openPaper("pap-3001");
        ui.pick(0, 0, 1); // take in: wrong
        ui.back();
        ui.await("in the wrong set", () -> Screens.get("/api/v1/paper/collections?uid=usr-1001&examId=pap-3001&type=2").contains("q-3001-1"));

        // Back on the tab screen, where the home page's menu lives.
        ui.current = ui.home;
        ui.tap("错题集");
        ui.follow(PaperCustomActivity.class);
        ui.await("the paper in the wrong set", () -> ui.shows("大学英语四级 词汇练习") && ui.shows("1题"));
        ui.tap("大学英语四级 词汇练习");
        ExamActivity exam = ui.follow(ExamActivity.class);
        // The paper is opened in wrong-set mode.
        assertEquals(ExamType.TYPE_WRONG, exam.getIntent().getSerializableExtra("type"));
        RecyclerView groups = exam.findViewById(R.id.examRcv);
        // Only one group is shown, and its first row is the one wrong question, read through the
        // nested lists.
        assertEquals(1, groups.getAdapter().getItemCount());
        View question = Screens.row(Screens.row(groups, 0).findViewById(R.id.examRcvSub), 0);
        assertTrue(((TextView) question.findViewById(R.id.questionTxt)).getText().toString().contains("abandon"));
        // An alpha of 1 on the answer area means the earlier choice was restored and checked.
        ui.await("the restored answer", () -> question.findViewById(R.id.answerRoot).getAlpha() == 1f);
    }

    @Test
    public void historyListsThePractisedPaperAndOpensIt() {
        Screens.login("alice@example.com", "alice123");
        ui.openPaper("pap-2002");
        ui.pick(0, 0, 1);
        ui.back();

        ui.start(ExamHistoryActivity.class);
        // The progress reads one of three questions answered.
        ui.await("the paper with its progress", () -> ui.shows("计算机二级 模拟卷二") && ui.shows("（1/3）"));
        ui.tap("计算机二级 模拟卷二");
        ui.follow(ExamActivity.class);
    }
}
