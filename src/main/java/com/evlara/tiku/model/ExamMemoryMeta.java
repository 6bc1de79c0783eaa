/*
 * Memory state of one question: a state code and the set of chosen option indexes.
 */
package com.evlara.tiku.model;

import java.util.HashSet;

public class ExamMemoryMeta {
    public String uuid;//questionId
    public int state = 0;
    public HashSet<Integer> options = new HashSet<>();
}
