/*
 * Pairs a name with a url; both stay null until they are assigned.
 */
package com.evlara.tiku.model;

public class RpwConfig {
    public String name;
    public String url;
}
