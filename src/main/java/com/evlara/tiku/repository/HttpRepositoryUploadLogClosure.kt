/*
 * When the upload result is true, marks each given log's tk_log row as synced by its uuid, then
 * runs the callback.
 */
package com.evlara.tiku.repository

class HttpRepositoryUploadLogClosure(
    private val logs: List<Map<String, Any?>>,
    private val block: () -> Unit
) :
    Function1<Boolean, Unit> {
    override fun invoke(data: Boolean) {
        if (data) {
            // On success, the updates and block run on a new thread; on failure, block runs on the
            // caller's thread.
            Thread {
                for (log in logs) {
                    TiKuManager.fetchDb().execSQL(
                        "update tk_log set synced = 1 where uuid = ?",
                        arrayOf<Any?>(log["uuid"])
                    )
                }
                block()
            }.start()
        } else {
            block()
        }
    }

}
