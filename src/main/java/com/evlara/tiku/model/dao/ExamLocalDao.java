/*
 * Declares clearing, fetching by uuid and saving of locally stored exams.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.ExamLocal;

public interface ExamLocalDao {
    void deleteAll();

    ExamLocal fetch(String uuid);

    void save(ExamLocal local);
}
