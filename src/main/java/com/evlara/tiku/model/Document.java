/*
 * Describes a stored file with owner, URL, type, size, subject, creation time and amount; access
 * starts at 1.
 */
package com.evlara.tiku.model;

public class Document {
    public String uuid;
    public String uid;
    public String name;
    public String file_url;
    public String file_type;
    public long file_size;
    public int subject;
    public long create_at;
    public int access = 1;

    public int amount;
}
