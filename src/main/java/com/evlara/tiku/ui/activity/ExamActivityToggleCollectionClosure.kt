/*
 * Collect button of the exam screen. Visitors are sent to the login dialog. For signed-in users,
 * it checks whether the current section of ExamActivity.gExam is collected. It then deletes or
 * adds the collection on the server first. Only after the server reports success does it update
 * the local "type_collection" record and refresh the button.
 */
package com.evlara.tiku.ui.activity

import android.view.View
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.fragment.LoginDialogFragment

class ExamActivityToggleCollectionClosure(val activity: ExamActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (UserManager.isVisitor()) {
            LoginDialogFragment.startShow(activity.supportFragmentManager)
            return
        }
        val section = activity.currentSectionItem()
        // gExam and the current section must both exist here; the !! operators throw otherwise.
        val ifCollected = activity.ifExistCollection(ExamActivity.gExam!!.uuid, section!!.uuid)
        if (ifCollected) {
            //收藏了  取消收藏
            ExamManager.deleteCollection(ExamActivity.gExam!!.uuid, section.uuid, 1) {
                if (it) {
                    // The local copy changes only after the server succeeds, so a failed request
                    // leaves both sides as they were.
                    ExamManager.removeCollection("type_collection", ExamActivity.gExam!!.uuid, section.uuid)
                    activity.refreshCollection()
                }
            }
        } else {
            //没收藏  收藏
            ExamManager.collection(ExamActivity.gExam!!.uuid, section.uuid, 1) {
                if (it) {
                    // Uses the same "type_collection" key that removeCollection uses, so the two
                    // must stay equal.
                    ExamManager.saveLocalCollection("type_collection", ExamActivity.gExam!!.uuid, section.uuid)
                    activity.refreshCollection()
                }
            }
        }
    }

}
