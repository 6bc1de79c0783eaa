package com.evlara.tiku.common

import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.RoomManager

/**
 * The questions done of a paper out of its question count, e.g. 12/50.
 */
fun Paper.formatQuestionNum(): String {
    val (done, _) = RoomManager.fetchExamHistoryProgress(uuid)
    return "$done/$question_count"
}
