/*
 * Section entity for card lists, able to hold a WordCard item or a header string.
 */
package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CardSection extends SectionEntity<WordCard> {
    public CardSection(WordCard sectionHeader) {
        super(sectionHeader);
    }

    /**
     * Makes a header row when isHeader is true, labelled with the header text.
     */
    public CardSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
