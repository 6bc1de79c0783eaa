/*
 * Merges a fetched list of card reviews into the local store for one user, then reports the
 * outcome through block. A null list counts as failure, and code and msg are ignored.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.CardReview
import com.evlara.tiku.model.dao.CardReviewDao

class CardReviewManagerSyncKnowledgeHistoryClosure(
    private val block: (Boolean) -> Unit,
    private val cardReviewDao: CardReviewDao,
    private val userId: String
) : (List<CardReview>?, Int, String) -> Unit {

    override fun invoke(list: List<CardReview>?, code: Int, msg: String) {
        if (list == null) {
            block(false)
        } else {
            for (cardReview in list) {
                // Marked synced before the save, so any copy that gets stored carries the flag.
                cardReview.synced = 1
                val localCard = cardReviewDao.findCard(
                    cardReview.cardId,
                    cardReview.sectionId,
                    userId
                )
                // Only overwrite when the local copy is missing or older
                if (localCard == null || localCard.lastModify < cardReview.lastModify) {
                    cardReviewDao.save(cardReview)
                }
            }
            block(true)
        }
    }
}
