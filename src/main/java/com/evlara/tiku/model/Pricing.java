/*
 * Bundles a pricing entry's id, amount, word value, description and recommend flag, all set
 * together by its one constructor.
 */
package com.evlara.tiku.model;

public class Pricing {
    public String id;
    public double amount;
    public int word;
    public String desc;
    public boolean isRecommend;
    public Pricing(String id, double amount, int word, String desc, boolean isRecommend) {
        this.id = id;
        this.amount = amount;
        this.word = word;
        this.desc = desc;
        this.isRecommend = isRecommend;
    }
}
