/*
 * Carries a report's text with its category number, uid and meta string, all filled in through the
 * constructor.
 */
package com.evlara.tiku.model;

public class Report {
    public String content;
    public int report_category;
    public String uid;
    public String meta;
    public Report(String content, int report_category, String uid, String meta) {
        this.content = content;
        this.report_category = report_category;
        this.uid = uid;
        this.meta = meta;
    }
}
