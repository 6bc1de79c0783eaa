/*
 * A stateless singleton. Each call starts one log upload, and the study-duration signal is posted
 * only from inside LogManager's callback.
 */
package com.evlara.tiku.ui.fragment

import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.repository.manager.LogManager

/**
 * 同步日志：上传日志后通知更新学习时长
 */
object HomeFragmentUploadLogClosure : () -> Unit {

    override fun invoke() {
        LogManager.uploadLog {
            CommonUtils.postSignal("update_study_duration")
        }
    }

}
