package com.evlara.tiku.model;

import java.io.Serializable;

/**
 * Holds one item of a WordCard.
 */
public class WordItem implements Serializable {
    public String uuid;
    public String data;
    public WordItem(String uuid, String data) {
        this.uuid = uuid;
        this.data = data;
    }
}
