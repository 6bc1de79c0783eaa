/*
 * Holds one option of a paper question: a type number and its data string.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class PaperSectionOption implements Serializable {
    public int type;
    public String data;
}
