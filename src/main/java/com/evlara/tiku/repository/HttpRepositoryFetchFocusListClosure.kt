/*
 * Counts a page as consumed in HttpRepository.cacheFocusedPage for the given key only when a
 * non-empty list arrives, then forwards the list or an empty one.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.User

class HttpRepositoryFetchFocusListClosure(
    private val key: Int,
    private val block: (List<User>) -> Unit
) : (List<User>?, Int, String) -> Unit {
    override fun invoke(item: List<User>?, code: Int, msg: String) {
        if (item != null && item.isNotEmpty()) {
            // advance the cached page for this key
            HttpRepository.run {
                // The key must already be present in cacheFocusedPage, since !! throws otherwise;
                // for example a stored 1 becomes 2 after one page.
                cacheFocusedPage[key] = cacheFocusedPage[key]!! + 1
            }
        }
        block(item ?: emptyList())
    }
}
