/*
 * One row of an answer-sheet list: a header text, or a group of question sections.
 */
package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetItem implements MultiItemEntity {
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_SECTION = 1;

    public String headTxt;
    /**
     * Holds TYPE_HEAD or TYPE_SECTION. The default is 0, so a new item counts as a header until
     * type is set.
     */
    public int type;
    public List<PaperSection> section = new ArrayList<>();
    @Override
    public int getItemType() {
        return type;
    }
}
