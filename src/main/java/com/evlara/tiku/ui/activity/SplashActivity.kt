/*
 * Gates app start on privacy consent, then runs start-up work and moves on to TabActivity. When
 * requireShowPrivacy() reports that the prompt is due, goMain runs only after the user accepts and
 * the choice is saved. Declining just finishes this screen.
 */
package com.evlara.tiku.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evlara.tiku.R
import com.evlara.tiku.common.UmengUtils
import com.evlara.tiku.common.alertPrivacy
import com.evlara.tiku.common.requireShowPrivacy
import com.evlara.tiku.common.saveShowPrivacy
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.RoomManager

class SplashActivity : AppCompatActivity() {
    private fun goMain() {
        UmengUtils.get().init(this)
        ExamManager.autoMigrateExamMemory()
        ExamManager.autoMigrateExamCache()
        // 主动同步刷题记录
        RoomManager.syncExamHistoryProgress(true)
        val intent = Intent(this, TabActivity::class.java)
        // The launching intent's data URI is passed on. This screen then finishes with no
        // transition, so pressing back does not return to it.
        intent.data = getIntent().data
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (requireShowPrivacy()) {
            alertPrivacy {
                if (!it) {
                    finish()
                    return@alertPrivacy
                }
                saveShowPrivacy()
                goMain()
            }
        } else {
            goMain()
        }
    }
}
