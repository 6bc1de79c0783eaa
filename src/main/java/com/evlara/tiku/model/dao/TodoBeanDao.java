package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.TodoBean;

import java.util.List;

public interface TodoBeanDao {
    void save(TodoBean task);

    List<TodoBean> findByDate(String date);

    List<TodoBean> findByDateLimit(String date, int num);

    List<TodoBean> findCompleteByDate(String date);

    TodoBean findByUuid(String uuid);

    void deleteByUuid(String uuid);
}
