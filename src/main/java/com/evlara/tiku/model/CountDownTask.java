/*
 * Serializable countdown entry: an id, a name and a date stored as a long.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class CountDownTask implements Serializable {
    public String uuid;
    public String name;
    public long date;
}
