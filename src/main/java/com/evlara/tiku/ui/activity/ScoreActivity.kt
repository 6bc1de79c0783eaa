/*
 * Shows a score summary for the exam in the shared companion field. start() stores the exam and
 * opens this screen for a result. onCreate grades each section and lists all sections as a
 * five-column grid under a header that shows the counts. Tapping a section returns its uuid to the
 * caller.
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.evlara.tiku.R
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.ui.adapter.AnswerSheetSubAdapter
import com.evlara.tiku.ui.widget.CircleProgress

import kotlinx.android.synthetic.main.activity_score.*

class ScoreActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)
        toolTitle.text = globalExam?.name
        // The title line above accepts a null exam, but with no exam there is nothing to grade, so
        // the screen closes before it reads anything else.
        globalExam ?: run {
            finish()
            return
        }
        rcv.layoutManager = GridLayoutManager(this, 5)
        var correctNum = 0
        var wrongNum = 0
        var totalNum = 0
        val secList = mutableListOf<PaperSection>()
        globalExam?.detail?.forEach {
            it.section.forEach { sec ->
                sec.autoCheckAnswerState()
                when (sec.answerState) {
                    1 -> correctNum++
                    2 -> wrongNum++
                }
                totalNum++
            }
            // Sections from every detail entry are added to one list in order, and the click
            // handler reads its position against this list.
            secList.addAll(it.section)
        }
        val adapter = AnswerSheetSubAdapter(R.layout.item_answer_sheet_layout, secList)
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The caller that used REQUEST_CODE gets back the tapped section's uuid with
            // RESULT_OK.
            intent.putExtra("uuid", secList[position].uuid)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val headLayout = LayoutInflater.from(this).inflate(R.layout.include_score_head_layout, null)
        headLayout.findViewById<CircleProgress>(R.id.circleProgress).setProgress(correctNum, totalNum)
        headLayout.findViewById<TextView>(R.id.correctNumTxt).text = String.format("正确:%d题", correctNum)
        headLayout.findViewById<TextView>(R.id.wrongNumTxt).text = String.format("错误:%d题", wrongNum)
        headLayout.findViewById<TextView>(R.id.totalNumTxt).text = String.format("总题数:%d题", totalNum)
        adapter.setHeaderView(headLayout)
        rcv.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared exam so it is not held after the screen goes; a later start() must set
        // it again. A screen recreated by a rotation, not finished, keeps it.
        if (isFinishing) globalExam = null
    }

    companion object {
        @JvmStatic
        var globalExam: Exam? = null
        const val REQUEST_CODE = 9999
        fun start(ctx: Activity, exam: Exam) {
            globalExam = exam
            val intent = Intent(ctx, ScoreActivity::class.java)
            ctx.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
