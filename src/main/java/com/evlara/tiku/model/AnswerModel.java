/*
 * Holds the result of answering: a cost, a reason and some content.
 */
package com.evlara.tiku.model;

public class AnswerModel {

    public int cost;
    public String reason;
    public String content;
}
