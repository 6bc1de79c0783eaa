package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Paper

class ExamManagerSearchPaperByNameClosure(val block: (List<Paper>) -> Unit) :
    (List<Paper>?, Int, String) -> Unit {
    override fun invoke(p1: List<Paper>?, p2: Int, p3: String) {
        block(p1 ?: emptyList())
    }
}
