/*
 * Gson type token for reading a JSON list of PaperDetailHistory entries.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.PaperDetailHistory
import com.google.gson.reflect.TypeToken

class RoomRepositorySaveExamHistoryMetaNewTypeToken: TypeToken<List<PaperDetailHistory>>() {
}
