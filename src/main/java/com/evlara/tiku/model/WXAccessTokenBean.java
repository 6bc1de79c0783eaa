/*
 * Holds the fields of a WeChat OAuth access-token reply, all kept as strings, expires_in included.
 */
package com.evlara.tiku.model;

public class WXAccessTokenBean {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
