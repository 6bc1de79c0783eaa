/*
 * Keeps the subject list in the local database and records which level-one and level-two subjects
 * were picked. The database is filled from the API only when it holds no subjects. Listings are
 * then read from it by group, with a synthetic "custom" subject added where it applies. A subject
 * whose group_id is "-1" is level one, and its level-two subjects are the ones filtered by its
 * uuid. Picks are stored as Gson JSON under two preference keys, and every pick ends with the
 * notify_switch_subject signal.
 */
package com.evlara.tiku.repository.manager

import android.text.TextUtils
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.model.Subject
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.ui.App
import com.google.gson.Gson

object SubjectManager {

    private fun makeCustomSubject(groupId: String): Subject {
        val subject = Subject()
        subject.uuid = "custom"
        subject.content = "我的试卷"
        subject.group_id = groupId
        return subject
    }

    /**
     * Skips the network whenever the table holds any row; otherwise it replaces the table's
     * contents with the downloaded list before calling block.
     */
    fun autoInitSubjectList(block: () -> Unit) {
        val dbcount = AppDatabase.get().subjectDao().getCount()
        if (dbcount > 0) {
            block.invoke()
            return
        }
        val call = ApiCenter.get().loadSubjectList()
        call.dealHttp { list, code, msg ->
            val dao = AppDatabase.get().subjectDao()
            dao.deleteAll()
            dao.insertAll(list)
            block.invoke()
        }
    }

    fun filterSubjectGroupBy(groupId: String, block: (List<Subject>) -> Unit) {
        if (groupId == "custom") {
            block.invoke(listOf(makeCustomSubject(groupId)))
            return
        }
        val list = AppDatabase.get().subjectDao().filterSubjectByGroup(groupId).filter { it.uuid != "90001" }
        val finalList = list.toMutableList()
        val isLogin = UserManager.userLogined()
        // The custom entry leads the level-one list only for a logged-in user.
        if (isLogin && groupId == "-1") {
            finalList.add(0, makeCustomSubject(groupId))
        }
        block.invoke(finalList)
    }

    fun getCurrentSubject(level1: Boolean): Subject? {
        val key = if (level1) {
            "cnf_subject_level_1"
        } else {
            "cnf_subject_level_2"
        }
        // Missing or unparsable JSON yields null.
        val jsonStr = App.ctx.fetchPref(key, "")
        if (TextUtils.isEmpty(jsonStr)) return null
        var subject: Subject? = null
        try {
            subject = Gson().fromJson(jsonStr, Subject::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return subject
    }

    fun onSubjectSelect(subject: Subject) {
        if (subject.group_id == "-1") {
            // 选中的是一级科目
            val currentSubject = getCurrentSubject(true)
            // A new level-one pick resets level two to its first child; if it has no child, the
            // old level-two value stays.
            if (currentSubject == null || currentSubject.uuid != subject.uuid) {
                val subject2List = if (subject.uuid == "custom") {
                    listOf(makeCustomSubject("-1"))
                } else {
                    AppDatabase.get().subjectDao().filterSubjectByGroup(subject.uuid)
                }
                if (subject2List.isNotEmpty()) {
                    App.ctx.save("cnf_subject_level_2", Gson().toJson(subject2List[0]))
                }
            }
            App.ctx.save("cnf_subject_level_1", Gson().toJson(subject))
        } else {
            App.ctx.save("cnf_subject_level_2", Gson().toJson(subject))
        }
        CommonUtils.postSignal("notify_switch_subject")
    }

}
