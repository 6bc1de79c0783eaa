/*
 * The kinds of entry shown in the home banner menu.
 */
package com.evlara.tiku.model;

public enum BannerMenuItemType {
    WRONG, NOTE, EXPLORE, RANK,GAME,JOKE,SEARCH

}
