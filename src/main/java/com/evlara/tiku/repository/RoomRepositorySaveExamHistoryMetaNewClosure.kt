package com.evlara.tiku.repository

import com.evlara.tiku.model.PaperDetailHistory
import com.google.gson.reflect.TypeToken

class RoomRepositorySaveExamHistoryMetaNewClosure: TypeToken<List<PaperDetailHistory>>() {
}
