/*
 * Holds a WeChat user's openid, nickname, headimgurl and unionid strings.
 */
package com.evlara.tiku.model;

public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;

}
