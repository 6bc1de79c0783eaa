/*
 * Bundles a list of PaperGroup items with a paper ID string.
 */
package com.evlara.tiku.model

data class ReviewQuestion(val data: List<PaperGroup>, val paperId: String)
