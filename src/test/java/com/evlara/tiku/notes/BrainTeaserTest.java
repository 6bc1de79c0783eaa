/*
 * Tests the brain-teaser screen reached from the home menu. The first test reads the question and
 * answer list from the server and checks that a shown question is one of them. Its answer must
 * stay hidden behind the 偷瞄答案 placeholder until tapped, and the next button must bring a new,
 * hidden teaser. The second test walks through every stored teaser to check that none repeats
 * before all have been shown.
 */
package com.evlara.tiku.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.ui.activity.TrickQuestionActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Brain teasers from Home's "轻松一刻": a question, its answer on a tap, the next one. */
@RunWith(RobolectricTestRunner.class)
public class BrainTeaserTest {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    @After
    public void tearDown() throws Exception {
        Ui.tearDown();
    }

    @Test
    public void showsATeaserThenItsAnswerThenTheNextOne() {
        Map<String, String> answers = new HashMap<>();
        // The server's list is the reference: each question maps to its expected answer, and its
        // size must equal the number of rows stored locally.
        for (JsonElement q : Ui.call("GET", "/web/relax/trickQuestion/index.json", null, null).getAsJsonArray()) {
            answers.put(q.getAsJsonObject().get("question").getAsString(), q.getAsJsonObject().get("answer").getAsString());
        }

        Ui.home();
        Ui.await("Home's menu", () -> Ui.shows("轻松一刻"));
        Ui.tap("轻松一刻");
        Activity teasers = Ui.follow();
        assertTrue(teasers instanceof TrickQuestionActivity);
        TextView question = teasers.findViewById(R.id.question);
        TextView answer = teasers.findViewById(R.id.answer);
        Ui.await("a teaser", () -> answers.containsKey(question.getText().toString()));
        assertEquals("偷瞄答案", answer.getText().toString());
        assertEquals(answers.size(), AppDatabase.get().trickQuestionDao().findTotalNum());

        Ui.tap(answer);
        assertEquals(answers.get(question.getText().toString()), answer.getText().toString());

        Ui.tap("下一题");
        // The placeholder coming back shows that the next teaser has replaced the revealed answer.
        Ui.await("the next teaser", () -> answer.getText().toString().equals("偷瞄答案"));
        assertTrue(answers.containsKey(question.getText().toString()));
        Ui.tap(answer);
        assertEquals(answers.get(question.getText().toString()), answer.getText().toString());
    }

    @Test
    public void everyTeaserComesOnceBeforeAnyRepeats() {
        Ui.home();
        Ui.await("Home's menu", () -> Ui.shows("轻松一刻"));
        Ui.tap("轻松一刻");
        Activity teasers = Ui.follow();
        TextView question = teasers.findViewById(R.id.question);
        Ui.await("a teaser", () -> question.getText().length() > 0);
        Set<String> seen = new HashSet<>();
        seen.add(question.getText().toString());
        long total = AppDatabase.get().trickQuestionDao().findTotalNum();
        // The loop starts at 1 because the first teaser is already in seen. Each step waits for
        // the question text to change, and add returning false means a repeat.
        for (int i = 1; i < total; i++) {
            String last = question.getText().toString();
            Ui.tap("下一题");
            Ui.await("teaser " + (i + 1), () -> !question.getText().toString().equals(last));
            assertTrue("shown twice: " + question.getText(), seen.add(question.getText().toString()));
        }
        // all were shown: they become eligible again and the screen goes on
        Ui.tap("下一题");
        // Once all total teasers have been seen, one more tap must still show a known teaser and
        // leave the screen open.
        Ui.idle();
        Ui.await("a teaser again", () -> seen.contains(question.getText().toString()));
        assertFalse(teasers.isFinishing());
    }
}
