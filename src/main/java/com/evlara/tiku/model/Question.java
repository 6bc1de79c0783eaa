/*
 * Holds one question with its options, correct option indexes and the user's current selection,
 * and grades that selection. toggleAnswer edits userAnswerSet, checkAnswerState compares it with
 * answerArray, and reset clears the selection while keeping the answer key.
 */
package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Question implements Serializable {
    public String uuid;
    public String problem;
    public List<QuestionOption> choices = new ArrayList<>();
    public List<Answer> choiceWrapper = new ArrayList<>();
    public List<Integer> answerArray = new ArrayList<>();
    public String answer;
    public String analysis;
    public int answerState = 0; //0未答，1答对，2答错
    public String userAnswer = "";
    public HashSet<Integer> userAnswerSet = new HashSet<>();
    public List<String> category;
    public long wrong_total;
    public long createAt;
    public long updateAt;
    public int type = 0;
    public int questionNum = 1;
    public List<Question> subQuestions = new ArrayList<>();

    public int checkAnswerState() {
        if (userAnswerSet.size() == 0) {
            return AnswerState.normal;
        }
        // A right answer needs equal sizes and every chosen index in answerArray; with key [0,2],
        // {0,2} is right, {0,1} fails on 1, and {0} fails on size.
        if (answerArray.size() == userAnswerSet.size()) {
            for (Integer e : userAnswerSet) {
                if (!answerArray.contains(e)) {
                    return AnswerState.wrong;
                }
            }
            return AnswerState.right;
        }
        return AnswerState.wrong;
    }

    public boolean containsUserOption(int optionIndex) {
        return userAnswerSet.contains(optionIndex);
    }

    public boolean hasUserOption() {
        return userAnswerSet.size() > 0;
    }

    /**
     * Only a non-empty answerArray marks a choice question; isSingleChoice narrows this to exactly
     * one correct index.
     */
    public boolean isChoice() {
        return (answerArray.size() > 0);
    }

    public boolean isOptionCorrect(int optionIndex) {
        return answerArray.contains(optionIndex);
    }

    public boolean isSingleChoice() {
        return answerArray.size() == 1;
    }


    /**
     * Clears only the user's selection and state; the options and answer key stay, so the question
     * can be answered again.
     */
    public void reset() {
        userAnswerSet.clear();
        userAnswer = "";
        answerState = AnswerState.normal;

    }

    /***
     * 选择或者取消选择 单选会把取消
     * @param optionIndex 选项索引
     */
    public void toggleAnswer(int optionIndex) {
        if (userAnswerSet.contains(optionIndex)) {
            userAnswerSet.remove(optionIndex);
            return;
        }
        // With one correct index, a new pick replaces the old one: selection {1} then toggling 3
        // gives {3}, and toggling 3 again gives {}.
        if (answerArray.size() == 1) {
            userAnswerSet.clear();
        }
        userAnswerSet.add(optionIndex);
    }
}
