package com.evlara.tiku.model

// 试卷请求
data class ReqPaperSelect(
    val category_id: String,
    val paper_id: String,
    val user_id: String
)
