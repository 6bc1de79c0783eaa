/*
 * Picks one trick question at random on a new thread and reports it on the main thread through
 * mHandler. When the local table is empty, it first downloads the questions synchronously, with
 * prepareCallback(true) before the download and prepareCallback(false) after it. callBack receives
 * null if nothing can be loaded. A served question is saved with status 1, and when
 * randomSelectOne returns null, all statuses are cleared and the pick is retried.
 */
package com.evlara.tiku.repository.manager

import android.os.Handler
import android.os.Looper
import com.evlara.tiku.common.TrickQuestionLocal
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.AppDatabase
import java.io.IOException

object TrickQuestionManager {

    private val mHandler: Handler = Handler(Looper.getMainLooper())

    fun pickQuestion(prepareCallback: ((loading: Boolean) -> Unit), callBack: ((question: TrickQuestionLocal?) -> Unit)) {
        val trd = Thread {
            var totalNum = AppDatabase.get().trickQuestionDao().findTotalNum()
            if (totalNum == 0L) {
                mHandler.post {
                    prepareCallback(true)
                }
                val call = ApiCenter.get().loadTrickQuestions()
                val resp = try {
                    call.execute().body()
                } catch (e: IOException) {
                    null
                }
                val questions = resp?.data
                // An IOException or a missing data field ends the pick with callBack(null), posted
                // right after loading is switched off.
                if (questions == null) {
                    mHandler.post {
                        prepareCallback(false)
                        callBack(null)
                    }
                    return@Thread
                } else {
                    AppDatabase.get().trickQuestionDao().saveAll(questions)
                    // 再次检查总数
                    mHandler.post {
                        prepareCallback(false)
                    }
                    // The table is counted again so that an empty download still leads to
                    // callBack(null) below.
                    totalNum = AppDatabase.get().trickQuestionDao().findTotalNum()
                }
            }
            if (totalNum == 0L) {
                mHandler.post {
                    callBack(null)
                }
                return@Thread
            }
            val selectOne = AppDatabase.get().trickQuestionDao().randomSelectOne()
            if (selectOne == null) {
                // Clears every status so that the random pick can be tried once more.
                AppDatabase.get().trickQuestionDao().clearAllStatus()
                val reSelectOne = AppDatabase.get().trickQuestionDao().randomSelectOne()
                reSelectOne?.let { AppDatabase.get().trickQuestionDao().save(it.copy(status = 1)) }
                mHandler.post {
                    callBack(reSelectOne)
                }
            } else {
                // 标记为已出过题
                AppDatabase.get().trickQuestionDao().save(selectOne.copy(status = 1))
                mHandler.post {
                    callBack(selectOne)
                }
            }
        }
        trd.start()
    }

}
