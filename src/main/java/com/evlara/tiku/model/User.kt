package com.evlara.tiku.model

// 用户信息
data class User (
    // 用户ID
    var uuid: String = "",
    // 用户名
    var name: String = "",
    // 用户性别
    var sex: Int = 0,
    // 用户头像
    var avatar: String = "",
    // 别名
    var nickName: String = "",
    // 简介
    var profile: String = "",
    // 已选的题库
    var category_id: String = "",
    // 已选的题库合集
    var category_ids: List<String> = arrayListOf(),
    // 笔记数量
    var num_note: Long = 0,
    // 关注数量
    var num_focus: Long = 0,
    // 文档数量
    var num_doc: Long = 0,
    // 当前用户的token
    var token: String = "",
    // 手机号
    var phone: String = "",
    // Token额度
    var token_total: Long = 0,
    // Token已用额度
    var token_used: Long = 0,
)
