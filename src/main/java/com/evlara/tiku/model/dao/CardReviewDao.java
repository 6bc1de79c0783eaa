/*
 * Declares storage operations on CardReview records, keyed mostly by a card uuid and a uid and
 * sometimes an itemId, for saving, lookup, random selection, deletion, reset, item edits and
 * tracking sync status.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.CardReview;

import java.util.List;

public interface CardReviewDao {

    void save(CardReview cardReview);

    CardReview findCard(String uuid, String uid, String itemId);

    List<CardReview> findCardAll(String uuid, String uid);

    List<String> findCardIds(String uid);

    List<CardReview> findCardRandom(String uuid, String uid);

    void deleteCard(String uuid, String uid);

    void markSynced(String uuid, String uid);

    void resetCard(String uid);

    void removeCardItem(String itemId, String uid, String s);

    void updateCardItem(String itemId, String uuid, String uid, String quizzes);

    List<CardReview> findAllUnSynced(String uid);
}
