/*
 * Wraps a gold-history callback. A null or empty page is reported as an empty list. Otherwise the
 * shared goldPage counter goes up by one and the list is passed on.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Gold

class HttpRepositoryFetchGoldHistoryClosure  constructor (private val block: (List<Gold>) -> Unit) : (List<Gold>?, Int, String) -> Unit {
    override fun invoke(list: List<Gold>?, code: Int, msg: String) {
        HttpRepository.apply {
            if (list.isNullOrEmpty()) {
                block(emptyList())
            } else {
                // Only a non-empty page moves the counter, so an empty result leaves it unchanged.
                goldPage++
                block(list)
            }
        }
    }
}
