/*
 * One page of papers, with the total number of pages. The list starts empty.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class PaperResponse {
    public int total_page;
    public List<Paper> list = new ArrayList<>();

    public PaperResponse() {
    }
}
