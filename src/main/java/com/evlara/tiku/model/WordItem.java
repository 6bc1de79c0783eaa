/*
 * Holds one word entry's uuid and data plus its index, right and wrong counts, and last change
 * time. The constructor sets only uuid and data.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class WordItem implements Serializable {
    public String uuid;
    public String data;
    public int index;
    public int rightCount;
    public int wrongCount;
    public long lastModify;
    public WordItem(String uuid, String data) {
        this.uuid = uuid;
        this.data = data;
    }
}
