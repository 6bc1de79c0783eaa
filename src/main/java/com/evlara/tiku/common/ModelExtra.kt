package com.evlara.tiku.common

import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.RoomManager

/**
 * The questions done of a paper out of its question count, e.g. 12/50: the current user's stored
 * answers of the paper (its latest version), each question counted once, as the history counts them.
 */
fun Paper.formatQuestionNum(): String {
    var done = 0
    RoomManager.fetchExamHistoryList(uuid, ExamManager.findLastExamMemoryVersion(uuid)) { done = it.map { m -> m.uuid }.toSet().size }
    return "$done/$question_count"
}
