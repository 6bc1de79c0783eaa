/*
 * One answer option: its data string and an int type tag.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class QuestionOption implements Serializable {
    public String data;
    public int type;
}
