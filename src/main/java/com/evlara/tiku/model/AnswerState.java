/*
 * Int codes for a question's check state: unchecked, right or wrong.
 */
package com.evlara.tiku.model;

public interface AnswerState {
    /**
     * Exam.reset sets sections back to this value, and Exam.hasCheckResult treats any other value
     * as checked.
     */
    int normal = 0;
    int right = 1;
    int wrong = 2;

}
