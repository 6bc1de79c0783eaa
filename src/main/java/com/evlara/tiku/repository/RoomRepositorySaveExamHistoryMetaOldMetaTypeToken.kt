/*
 * Gson type token for reading a JSON list of ExamHistoryMetaItem entries.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.ExamHistoryMetaItem
import com.google.gson.reflect.TypeToken

class RoomRepositorySaveExamHistoryMetaOldMetaTypeToken: TypeToken<List<ExamHistoryMetaItem>>() {
}
