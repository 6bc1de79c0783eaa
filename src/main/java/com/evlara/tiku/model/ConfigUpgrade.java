/*
 * Version-upgrade information: message, download URL, version codes, size and whether the upgrade
 * is forced.
 */
package com.evlara.tiku.model;

public class ConfigUpgrade {
    public String msg;
    public String downloadUrl;
    public String version;
    public boolean forceUpgrade;
    public String uuid;
    public String createdAt;
    public int versionCode;
    public String size;
    public int minSupportVersionCode;
}
