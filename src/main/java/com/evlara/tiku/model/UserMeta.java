/*
 * Holds one key and value pair of user metadata, both as strings.
 */
package com.evlara.tiku.model;

public class UserMeta {
    public String key;
    public String value;
}
