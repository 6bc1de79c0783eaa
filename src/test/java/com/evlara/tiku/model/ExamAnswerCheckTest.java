/*
 * Unit tests of the answer model, run without an Android screen: PaperSection objects get a
 * solution list, picks are toggled, and the state each reports or is given is asserted. The
 * helpers put sections into groups and groups into an Exam's detail list, and count tallies the
 * stored answerState over all of them. The tests pin down that a single-choice pick replaces the
 * last one, that a repeated pick is taken back, and that a multiple-choice answer must match its
 * solution exactly. They also check that a grade given by checkResult stays until reset.
 */
package com.evlara.tiku.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * A small paper of single and multiple choice questions: the picks that PaperSection.toggleAnswer
 * records, how checkAnswerState judges them, and how Exam.checkResult grades the whole paper.
 */
public class ExamAnswerCheckTest {

    /**
     * The tests treat a one-entry solution as single choice, where a new pick replaces the old,
     * and a longer one as multiple choice.
     */
    private static PaperSection section(String uuid, Integer... solution) {
        PaperSection s = new PaperSection();
        s.uuid = uuid;
        s.solution.addAll(Arrays.asList(solution));
        return s;
    }

    private static PaperGroup group(PaperSection... sections) {
        PaperGroup g = new PaperGroup();
        g.section.addAll(Arrays.asList(sections));
        return g;
    }

    /**
     * count reads the stored answerState field, not checkAnswerState, so it sees only what
     * checkResult recorded.
     */
    private static int count(Exam exam, int state) {
        int n = 0;
        for (PaperGroup g : exam.detail) {
            for (PaperSection s : g.section) {
                if (s.answerState == state) n++;
            }
        }
        return n;
    }

    @Test
    public void singleChoiceKeepsOnlyTheLastPickAndIsJudgedByIt() {
        PaperSection q = section("s1", 2);
        assertEquals(AnswerState.normal, q.checkAnswerState());

        // Option 0 against solution 2 is a wrong pick.
        q.toggleAnswer(0);
        assertEquals(AnswerState.wrong, q.checkAnswerState());

        // Picking 2 replaces 0 rather than adding to it, so the set holds one option and matches
        // the solution.
        q.toggleAnswer(2);
        assertEquals(1, q.userAnswerSet.size());
        assertTrue(q.containsUserOption(2));
        assertEquals(AnswerState.right, q.checkAnswerState());
    }

    @Test
    public void togglingAPickAgainTakesItBack() {
        PaperSection single = section("s1", 1);
        single.toggleAnswer(1);
        single.toggleAnswer(1);
        assertFalse(single.hasUserOption());
        assertEquals(AnswerState.normal, single.checkAnswerState());

        PaperSection multi = section("m1", 0, 3);
        multi.toggleAnswer(0);
        multi.toggleAnswer(1);
        multi.toggleAnswer(3);
        multi.toggleAnswer(1);
        // The picks 0, 1 and 3, then 1 again, take 1 back and leave {0, 3}, exactly the solution.
        assertEquals(AnswerState.right, multi.checkAnswerState());
    }

    @Test
    public void multipleChoiceIsRightOnlyWithExactlyTheSolution() {
        PaperSection q = section("m1", 0, 2);

        // fewer picks than answers
        q.toggleAnswer(0);
        assertEquals(AnswerState.wrong, q.checkAnswerState());

        // as many picks as answers, one of them wrong
        q.toggleAnswer(1);
        assertEquals(2, q.userAnswerSet.size());
        // The picks {0, 1} against {0, 2}: matching in size is not enough, because each pick must
        // be in the solution.
        assertEquals(AnswerState.wrong, q.checkAnswerState());

        // more picks than answers
        q.toggleAnswer(2);
        assertEquals(AnswerState.wrong, q.checkAnswerState());

        // exactly the solution, picked in any order
        q.toggleAnswer(1);
        assertEquals(AnswerState.right, q.checkAnswerState());
    }

    @Test
    public void checkResultGradesEveryQuestionOfEveryGroup() {
        PaperSection rightSingle = section("s1", 1);
        PaperSection wrongSingle = section("s2", 3);
        PaperSection openSingle = section("s3", 0);
        PaperSection rightMulti = section("m1", 0, 1, 2);
        PaperSection wrongMulti = section("m2", 1, 3);
        Exam exam = new Exam();
        exam.detail.add(group(rightSingle, wrongSingle, openSingle));
        exam.detail.add(group(rightMulti, wrongMulti));

        rightSingle.toggleAnswer(1);
        wrongSingle.toggleAnswer(2);
        rightMulti.toggleAnswer(2);
        rightMulti.toggleAnswer(0);
        rightMulti.toggleAnswer(1);
        wrongMulti.toggleAnswer(1);
        // Toggling picks grades nothing, so hasCheckResult stays false until checkResult runs.
        assertFalse(exam.hasCheckResult());

        exam.checkResult();

        assertTrue(exam.hasCheckResult());
        assertEquals(AnswerState.right, rightSingle.answerState);
        assertEquals(AnswerState.wrong, wrongSingle.answerState);
        // openSingle has no pick, so it stays normal rather than being graded wrong.
        assertEquals(AnswerState.normal, openSingle.answerState);
        assertEquals(AnswerState.right, rightMulti.answerState);
        assertEquals(AnswerState.wrong, wrongMulti.answerState);
        assertEquals(2, count(exam, AnswerState.right));
        assertEquals(2, count(exam, AnswerState.wrong));
        assertEquals(1, count(exam, AnswerState.normal));
        // totalCount counts all five sections across both groups, the unanswered one included.
        assertEquals(5, exam.totalCount());
    }

    @Test
    public void checkResultKeepsAGradeOnceGiven() {
        PaperSection q = section("s1", 1);
        PaperSection open = section("s2", 2);
        Exam exam = new Exam();
        exam.detail.add(group(q, open));

        q.toggleAnswer(0);
        exam.checkResult();
        assertEquals(AnswerState.wrong, q.answerState);

        // a later right pick doesn't regrade; an unanswered question is graded once it has a pick
        q.toggleAnswer(1);
        open.toggleAnswer(2);
        exam.checkResult();
        assertEquals(AnswerState.right, q.checkAnswerState());
        // checkAnswerState judges the current picks, while answerState keeps the earlier grade.
        assertEquals(AnswerState.wrong, q.answerState);
        assertEquals(AnswerState.right, open.answerState);

        // reset clears grades and picks of the choice questions, so the next check starts anew
        exam.reset();
        assertFalse(exam.hasCheckResult());
        q.toggleAnswer(1);
        exam.checkResult();
        assertEquals(AnswerState.right, q.answerState);
        // After reset, open has lost its pick and so stays normal, while q is graded afresh from
        // its new pick.
        assertEquals(AnswerState.normal, open.answerState);
    }
}
