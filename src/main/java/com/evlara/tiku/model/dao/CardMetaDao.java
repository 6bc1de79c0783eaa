/*
 * Declares listing CardMeta records (all, local, or local for one uuid), fetching one by type or a
 * name by uuid, and saving one or deleting one by uuid.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.CardMeta;

import java.util.List;

public interface CardMetaDao {

    List<CardMeta> findAllCards();
    List<CardMeta> findAllLocal();
    List<CardMeta> findAllMyLocal(String uuid);

    void save(CardMeta cardMeta);

    void delete(String uuid);

    CardMeta findSpecial(String type);

    String findName(String uuid);

}
