package com.evlara.tiku.model

// 试卷类型
data class DocumentType(
    var uuid: Int = 0,
    var name: String = ""
)
