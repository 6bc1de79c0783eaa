/*
 * Maps a detail-load flag to the exam or null for block.
 */
package com.evlara.tiku.repository.manager

import android.os.Handler
import android.os.Looper
import com.evlara.tiku.model.Exam

class ExamManagerFetchExamDetailClosure(private val block: (Exam?) -> Unit,
                              val exam: Exam)  : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        ExamManager.apply {
            // Posting to the main looper means block runs on the UI thread whatever thread
            // delivers the flag.
            Handler(Looper.getMainLooper()).post {
                if (result) {
                    block.invoke(exam)
                } else {
                    block.invoke(null)
                }
            }
        }
    }
}
