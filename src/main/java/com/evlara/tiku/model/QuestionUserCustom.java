/*
 * Links a question id to a paper id.
 */
package com.evlara.tiku.model;

public class QuestionUserCustom {
    public String questionId;
    public String paperId;

}
