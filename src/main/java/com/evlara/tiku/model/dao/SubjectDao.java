/*
 * Declares counting, bulk-inserting, deleting all and group-filtering Subject rows, implemented by
 * SubjectDao_Impl on exam_subject.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.Subject;

import java.util.List;

public interface SubjectDao {

    int getCount();

    void insertAll(List<Subject> subjectList);

    void deleteAll();

    List<Subject> filterSubjectByGroup(String groupId);
}
