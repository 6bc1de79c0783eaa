/*
 * Rebuilds the local collection store from the server's question ids for one paper, then signals
 * completion.
 */
package com.evlara.tiku.repository

class HttpRepositoryInitCollectionsByPaperIdClosure constructor(
    private val paperId: String,
    private val block: () -> Unit
) : (List<String>?, Int, String) -> Unit {
    override fun invoke(ids: List<String>?, code: Int, msg: String) {
        HttpRepository.apply {
            // Clearing runs before the null check, so a null id list still clears and then saves
            // nothing.
            removeAllCollection()
            ids?.forEach { queId ->
                saveLocalCollection(paperId, queId)
            }
            block()
        }
    }
}
