/*
 * Serializable pair of a chosen paper option and whether that choice was correct.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class Answer implements Serializable {

    public PaperSectionOption option;
    public boolean isCorrect;

    public Answer() {
    }

    public Answer(PaperSectionOption option, boolean isCorrect) {
        this.option = option;
        this.isCorrect = isCorrect;
    }
}
