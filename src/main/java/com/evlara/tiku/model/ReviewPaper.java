/*
 * Names a review paper and lists its section ids; the list starts empty.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;

public class ReviewPaper {
    public String uuid;
    public String name;
    public ArrayList<String> sectionIds;
    public ReviewPaper() {
        this.sectionIds = new ArrayList<String>();
    }

}
