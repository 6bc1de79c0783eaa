/*
 * Records one coin change: amount, remaining balance, description and a nullable creation time.
 */
package com.evlara.tiku.model;

public class Gold {
    public String uuid;
    public String uid;
    public int amount;
    public int left;
    public String desc = "";
    public Long created_at;
}
