/*
 * Describes a card of words: identity and metadata fields, the WordItem list in content, the json
 * string, and counters. eraseContent returns a lighter copy that keeps the identifying fields but
 * none of the words.
 */
package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordCard implements Serializable {
    public String uuid = "";
    public String title = "";
    public int count;
    public String author_id = "";
    public int version;
    public long created_at;
    public List<WordItem> content = new ArrayList<>();
    public String json = "";
    public long createdAt;
    public long updateAt;
    public int type;
    public int total;
    public int holdCount;

    /**
     * The copy carries only uuid, title, count, author_id, version and created_at. content becomes
     * a fresh empty list, json becomes empty, and createdAt, updateAt, type, total and holdCount
     * are 0.
     */
    public WordCard eraseContent() {
        WordCard wordCard = new WordCard();
        wordCard.uuid = uuid;
        wordCard.title = title;
        wordCard.count = count;
        wordCard.author_id = author_id;
        wordCard.version = version;
        wordCard.created_at = created_at;
        return wordCard;
    }

}
