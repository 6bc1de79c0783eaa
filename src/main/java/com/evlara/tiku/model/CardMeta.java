/*
 * Serializable metadata that describes one memory-card deck and its counts.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

/**
 * Description:题库记忆卡片依赖元数据
 **/
public class CardMeta implements Serializable {
    public String title;//记忆卡片名称
    public String uid;//用户唯一表示
    public String uuid;//卡片唯一id
    public int master;
    public int count;
    public int local;
    public int learned;
    public long created_at;
    public long update_at;
}
