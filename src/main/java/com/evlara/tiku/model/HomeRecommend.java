/*
 * Pairs a recommendation's URL with its display title.
 */
package com.evlara.tiku.model;

public class HomeRecommend {
    public String url;
    public String title;
}
