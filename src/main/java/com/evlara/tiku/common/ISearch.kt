package com.evlara.tiku.common

/**
 * A search page of the search screen.
 */
interface ISearch {
    fun startSearch(key: String)

    fun reset()
}
