/*
 * Declares single and batch saves of TrickQuestionLocal, a random single pick, a total count as
 * long, and clearAllStatus.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.TrickQuestionLocal;

import java.util.List;

public interface TrickQuestionDao {


    void save(TrickQuestionLocal trickQuestionLocal);

    void saveAll(List<TrickQuestionLocal> list);


    /**
     * 随机获取一题
     * @return TrickQuestionLocal
     */
    TrickQuestionLocal randomSelectOne();


    long findTotalNum();


    void clearAllStatus();

}
