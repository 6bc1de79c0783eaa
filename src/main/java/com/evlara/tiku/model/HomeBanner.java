/*
 * Banner entry: an image URL and the URL it links to.
 */
package com.evlara.tiku.model;

public class HomeBanner {
    public String image_url;
    public String source_url;

    public HomeBanner(String image_url, String source_url) {
        this.image_url = image_url;
        this.source_url = source_url;
    }

    public HomeBanner() {
    }
}
