/*
 * Serializable record of one card's review: right and wrong counts, content, owner and a sync
 * flag.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

/**
 * Description:题库卡片记忆数据
 **/
public class CardReview implements Serializable {
    public String cardId;
    public String sectionId;
    public int rightCount;
    public int wrongCount;
    public long lastModify;
    public String content;
    public String uid;
    public String uuid;
    public int synced;
}
