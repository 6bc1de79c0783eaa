/*
 * Declares saving, deleting and reading back a single countdown task.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.CountDownTask;

public interface CountDownTaskDao {
    void save(CountDownTask task);

    CountDownTask findCountDownTask();


    void delete(CountDownTask task);

}
