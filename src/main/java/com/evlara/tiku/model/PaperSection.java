/*
 * Keeps one question of a paper: the correct option indexes in solution, the options, and the
 * user's picks in userAnswerSet. toggleAnswer edits the picks, checkAnswerState grades them
 * against solution, and autoCheckAnswerState or fillCorrectAnswer store a result in answerState.
 * Whether a question counts as single or multi choice depends only on how many indexes solution
 * holds.
 */
package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PaperSection implements Serializable {
    public String uuid;
    public String title;
    public List<Integer> solution = new ArrayList<>();
    public float score = 1.0f;
    public List<PaperSectionOption> option = new ArrayList<>();
    public String extra;
    public int index;
    /**
     * Picking an index that is already chosen removes it. If solution holds exactly one index, a
     * new pick first clears the others, so for example picks {0} followed by a toggle of 2 gives
     * {2}. The parameter hides the index field, which stays unchanged.
     */
    public void toggleAnswer(int index) {
        if (userAnswerSet.contains(index)) {
            userAnswerSet.remove(index);
        } else {
            if (isSingleChoice()) {
                userAnswerSet.clear();
            }
            userAnswerSet.add(index);
        }
    }
    public List<Answer> choiceWrapper = new ArrayList<>();
    public int answerState = 0;                 // 用户的解答状态，（0未开始）（1正确）（2错误）
    public HashSet<Integer> userAnswerSet = new HashSet<>();    // 用户选择

    public boolean isSingleChoice() {
        return solution.size() == 1;
    }

    public boolean isMultiChoice() {
        return solution.size() > 1;
    }

    public boolean isChoice() {
        return 0 < solution.size();
    }

    public boolean containsUserOption(int index) {
        return userAnswerSet.contains(index);
    }

    public boolean hasUserOption() {
        return userAnswerSet.size() > 0;
    }

    /**
     * Replaces the picks with solution and marks the question right without grading it.
     */
    public void fillCorrectAnswer() {
        userAnswerSet.clear();
        userAnswerSet.addAll(solution);
        answerState = AnswerState.right;
    }

    /**
     * Compares the picks with solution as sets. No picks gives normal, a different count gives
     * wrong, and otherwise each pick must appear in solution. For example, with solution [1,3],
     * picks {3,1} are right and {1} is wrong.
     */
    public int checkAnswerState() {
        if (userAnswerSet.size() == 0) {
            return AnswerState.normal;
        }

        if (solution.size() != userAnswerSet.size()) {
            return AnswerState.wrong;
        }

        for (Integer userAnswer : userAnswerSet) {
            if (!solution.contains(userAnswer)) {
                return AnswerState.wrong;
            }
        }
        return AnswerState.right;
    }

    /**
     * Grades only while answerState is still normal, so later changes to the picks do not alter a
     * stored result.
     */
    public void autoCheckAnswerState() {
        if (answerState != AnswerState.normal) return;
        answerState = checkAnswerState();
    }

    public boolean isOptionCorrect(int index) {
        return solution.contains(index);
    }
}
