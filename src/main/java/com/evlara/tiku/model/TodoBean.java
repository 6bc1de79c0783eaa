package com.evlara.tiku.model;

import java.io.Serializable;

public class TodoBean implements Serializable {
    //任务的uuid
    public String uuid;
    //任务的标题
    public String title;
    //任务的日期
    public String date;
    //任务开始时间
    public long startTime;
    //任务结束时间
    public long endTime;
    public int rate;
    public int repeat;
    //完成结果(1,已完成，2,已错过)
    public int result;
    public String extra;
    public long lastModify;


    /**
     * A result of 1 means complete and 2 means missed; any other value, such as the default 0,
     * makes both checks false.
     */
    public boolean hasComplete(){
        return this.result == 1;
    }


    public boolean hasMiss(){
        return this.result == 2;

    }
}
