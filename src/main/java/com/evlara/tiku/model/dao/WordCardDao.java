/*
 * Declares the storage operations for WordCard: save, delete, list all, and look up by uuid.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.WordCard;

import java.util.List;

public interface WordCardDao {

    void save(WordCard wordCard);

    List<WordCard> findAll();

    void delete(WordCard wordCard);

    WordCard findWordCard(String uuid);

}
