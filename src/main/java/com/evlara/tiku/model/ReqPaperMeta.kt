package com.evlara.tiku.model

// 试卷请求
data class ReqPaperMeta(
    val uuid: String,
    val name: String,
    val paperType: String
)
