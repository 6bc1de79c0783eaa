/*
 * Stand-in for NineGridView (com.lzy.ninegrid.ImageInfo), which no registry serves: one picture of a
 * NineGridView, its thumbnail and its full-size address. Serializable: it goes to the preview in a Bundle.
 */
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
