/*
 * Keeps a question's id, type, answer state and chosen option indexes; the set starts empty.
 */
package com.evlara.tiku.model;

import java.util.HashSet;

public class PaperDetailHistory {
    public String uuid;
    public int type;
    public int answerState = 0;
    public HashSet<Integer> userAnswerSet = new HashSet<>();
}
