/*
 * Callback for a loaded exam that first closes the loading dialog and then narrows the exam to the
 * chosen section ids. With no ids, the exam is passed on unchanged. Otherwise each matching
 * section is wrapped in its own copy of its group and placed in a new Exam. block receives null
 * when the fetch failed or no section matched.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.PaperGroup
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

class ExamManagerLoadExamFilterSectionsClosure(
    private val block: (Exam?) -> Unit,
    private val sectionIds: ArrayList<String>
) : (Exam?) -> Unit {
    override fun invoke(fetched: Exam?) {
        ExamManager.apply {
            // Dismissed before any outcome, including a null exam, so the dialog never stays up.
            LoadingDialog.dismissProgress(200)
            if (fetched != null) {
                when {
                    // 如果筛选对象是空集，不进行筛选
                    sectionIds.isEmpty() -> {
                        block.invoke(fetched)
                    }
                    // 否则进行筛选
                    else -> {
                        // As a set, lookups are quick and duplicate ids count once.
                        val sectionIdSet = sectionIds.toSet()
                        val finalDetail = mutableListOf<PaperGroup>()
                        // Each match becomes its own single-section group, kept in paper order.
                        // Example: group A holds s1, s2 and s3, and the ids are [s3, s1]. The
                        // result is two groups, A[s1] then A[s3].
                        fetched.detail.forEach { g ->
                            g.section.forEach { s ->
                                if (s.uuid in sectionIdSet) {
                                    val newGroup = PaperGroup()
                                    newGroup.desc = g.desc
                                    newGroup.title = g.title
                                    newGroup.type = g.type
                                    newGroup.uuid = g.uuid
                                    val newSection = mutableListOf<PaperSection>()
                                    newSection.add(s)
                                    newGroup.section = newSection
                                    finalDetail.add(newGroup)
                                }
                            }
                        }
                        // No match is reported as null, the same as a failed fetch.
                        if (finalDetail.isNotEmpty()) {
                            // Only uuid, name, category_id and detail are copied onto the new
                            // Exam; its other fields keep their defaults.
                            val exam = Exam()
                            exam.uuid = fetched.uuid
                            exam.name = fetched.name
                            exam.category_id = fetched.category_id
                            val paperGroupsValue = mutableListOf<PaperGroup>()
                            paperGroupsValue.addAll(finalDetail)
                            exam.detail = paperGroupsValue
                            block.invoke(exam)
                        } else {
                            block.invoke(null)
                        }
                    }
                }
            } else {
                block.invoke(null)
            }
        }
    }
}
