/*
 * Pairs a menu item type with an integer icon and a title.
 */
package com.evlara.tiku.model

data class BannerMenuItem(
        val type: BannerMenuItemType,
        val icon: Int,
        val title: String
)
