/*
 * Lets a signed-in user write or edit the note for one question, identified by the "qid" extra,
 * and save it through ExamManager. Setup loads any existing note into the editor and sets the
 * public/private switch from that note or from the "cnf_note_public" preference (1 public, 2
 * private). Saving sends the note's text, ids and access level; on success it posts
 * "update_note_list" and closes the screen. A TimeMemory runs between resume and pause, and its
 * acquired time is logged through RoomManager when the activity is destroyed.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.common.isActivityEnable
import com.evlara.tiku.common.saveInt
import com.evlara.tiku.common.showKeyBoard
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.RoomManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.fragment.LoginDialogFragment

class EditActivity : BaseActivity() {

    private var questionId = ""
    var timeMemory = TimeMemory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        val qid = intent.getStringExtra("qid") ?: return
        questionId = qid
        if (qid.isEmpty()) {
            finish()
            return
        }
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "笔记本"
        val access = findViewById<SwitchCompat>(R.id.toolSwitch)
        // With no listener attached, the first configAccess call sets the switch without writing
        // back to the preference.
        access.setOnCheckedChangeListener(null)
        access.visibility = View.VISIBLE
        // With no saved preference, the default of 1 makes new notes public.
        configAccess(App.ctx.fetchPrefInt("cnf_note_public", 1) == 1)
        // From here on, every change to the switch is saved, including the change made by
        // configAccess when an existing note loads.
        access.setOnCheckedChangeListener { _, isChecked ->
            // 1 = public, 2 = private
            App.ctx.saveInt("cnf_note_public", if (isChecked) 1 else 2)
            access.text =
                if (isChecked) {
                    "公开"
                } else {
                    "私有"
                }
        }
        val confirm = findViewById<TextView>(R.id.toolBarRight)
        confirm.text = "保存"
        confirm.setOnClickListener {
            if (questionId.isEmpty()) {
                toast("题目不存在")
                return@setOnClickListener
            }
            // Visitors see the login dialog instead of saving.
            if (UserManager.isVisitor()) {
                LoginDialogFragment.startShow(supportFragmentManager)
                return@setOnClickListener
            }
            val note = Note()
            val noteStr = findViewById<EditText>(R.id.noteContent).text.toString()
            note.content = noteStr
            note.qid = questionId
            note.uid = UserManager.fetchUserId()
            note.pid = intent.getStringExtra("pid")
            // Access comes from the preference rather than the switch; the two agree because the
            // listener saves each toggle.
            note.access = App.ctx.fetchPrefInt("cnf_note_public", 1)
            ExamManager.createNote(note) {
                // A null result from createNote is treated as a failed save.
                if (it == null) {
                    toast("笔记保存失败")
                } else {
                    CommonUtils.postSignal("update_note_list")
                    toast("笔记保存成功")
                    finish()
                }
            }
        }

        // An existing note replaces the editor text and access setting, and the cursor moves to
        // the end of its content.
        ExamManager.fetchSpecialNote(questionId) {
            if (it != null) {
                findViewById<EditText>(R.id.noteContent).setText(it.content)
                findViewById<EditText>(R.id.noteContent).setSelection(it.content.length)
                configAccess(it.access == 1)
            }
            // Focus and the keyboard are requested only when isActivityEnable passes.
            if (isActivityEnable()) {
                findViewById<EditText>(R.id.noteContent).requestFocus()
                showKeyBoard(findViewById<EditText>(R.id.noteContent))
            }
        }

    }

    /**
     * The label always follows the checked state: "公开" for public, "私有" for private.
     */
    private fun configAccess(public: Boolean) {
        findViewById<SwitchCompat>(R.id.toolSwitch).apply {
            isChecked = public
            text =
                if (isChecked) {
                    "公开"
                } else {
                    "私有"
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The time recorded while the activity was in the foreground is logged here.
        RoomManager.saveNoteLog(timeMemory.acquireTime())
    }

    override fun onPause() {
        super.onPause()
        timeMemory.pause()
    }

    override fun onResume() {
        super.onResume()
        timeMemory.start()
    }

    companion object {
        /**
         * pid is only copied into the saved note.
         */
        fun start(ctx: Context, qid: String, pid: String) {
            ctx.startActivity(Intent(ctx, EditActivity::class.java).apply {
                putExtra("qid", qid)
                putExtra("pid", pid)
            })
        }
    }
}
