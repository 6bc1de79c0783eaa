/*
 * One row in the hot-search list. The row is a header, a hot-key row, a history row or a history
 * header, chosen by type. getItemType and getType both return the same type field, so the adapter
 * and callers see one value. word starts as "" and words as an empty list, so a new row never
 * holds null text. Companion is an empty holder that cannot be built from outside.
 */
package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索的数据
 **/
public final class HotSearchBean implements MultiItemEntity {


    public static final Companion Companion = new Companion();
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_KEY = 1;
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_HEAD_HISTORY = 3;

    /**
     * Holds one of the TYPE_ constants. The default is 0, so a new row counts as TYPE_HEAD until
     * setType is called.
     */
    private int type;
    private String word = "";
    private List<String> words = new ArrayList<>();



    @Override
    public int getItemType() {
        return this.type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getWord() {
        return this.word;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final List<String> getWords() {
        return this.words;
    }

    /**
     * Replaces the list reference instead of copying its contents, so later changes the caller
     * makes to the list also show up in this row.
     */
    public final void setWords(List<String> words) {
        this.words = words;
    }

    public static final class Companion {
        private Companion() {
        }


    }
}
