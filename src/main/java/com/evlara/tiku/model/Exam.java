/*
 * Holds an exam paper as a list of PaperGroups, each with its own PaperSections, together with
 * helpers that walk every question. Callers use it to reset choice answers, check every answer,
 * ask whether any answer has been checked, and map a (group, section) position to a question id or
 * to a flat progress index. The question count is cached in totalCount after its first non-zero
 * sum.
 */
package com.evlara.tiku.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Exam implements Serializable {

    public String uuid;
    public String name;
    public int question_count;
    public String zip_source;
    public String category_id;
    public int version;
    public List<PaperGroup> detail = new ArrayList<>();
    public int totalCount = 0;

    /**
     * Builds ids such as "abc_3" from uuid "abc" and version 3, so each version of an exam has its
     * own key.
     */
    @SuppressLint("DefaultLocale")
    public String makeIdWithVersion() {
        return String.format("%s_%d", uuid, version);
    }

    /**
     * Adds up the section sizes once and caches the sum. If the sum is 0, it is counted again on
     * every call. After a non-zero sum, later changes to detail do not change the cached value.
     */
    public int totalCount() {
        if (totalCount == 0) {
            for (PaperGroup group : detail) {
                totalCount += group.section.size();
            }
        }
        return totalCount;
    }


    public void reset() {
        for (int i = 0; i < detail.size(); i++) {
            PaperGroup group = detail.get(i);
            for (int j = 0; j < group.section.size(); j++) {
                PaperSection section = group.section.get(j);
                // Only choice questions are cleared; other question types keep their state and
                // answers.
                if (!section.isChoice()) continue;
                section.answerState = AnswerState.normal;
                section.userAnswerSet.clear();
            }
        }
    }

    /**
     * 判断整套试卷中是否已有题目存在结果判定
     */
    public boolean hasCheckResult() {
        // The break leaves only the inner loop, but result stays true, so the return value is
        // right.
        boolean result = false;
        for (int i = 0; i < detail.size(); i++) {
            PaperGroup group = detail.get(i);
            for (int j = 0; j < group.section.size(); j++) {
                PaperSection section = group.section.get(j);
                if (section.answerState != AnswerState.normal) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 对整套试卷的每道题自动判定答题结果
     */
    public void checkResult() {
        for (int i = 0; i < detail.size(); i++) {
            PaperGroup group = detail.get(i);
            for (int j = 0; j < group.section.size(); j++) {
                PaperSection section = group.section.get(j);
                // Each section judges its own answer. This method only visits every group and
                // section in order.
                section.autoCheckAnswerState();
            }
        }
    }

    /**
     * Out-of-range indexes in either dimension return "" instead of throwing.
     */
    public String currentQuestionId(int group, int section) {
        if (group >= 0 && group < detail.size()) {
            List<PaperSection> sections = detail.get(group).section;
            if (section < sections.size() && section >= 0)
                return sections.get(section).uuid;
        }
        return "";
    }

    /**
     * Flattens a position: with groups of 5 and 3 sections, (1, 2) gives 5 + 2 = 7. The range
     * check allows group equal to detail.size(), which adds up every group. A negative group
     * returns 0. The section index is added without being checked.
     */
    public int currentProgress(int group, int section) {
        if (group >= 0 && group <= detail.size()) {
            int p = 0;
            for (int i = 0; i < group; i++) {
                p += detail.get(i).section.size();
            }
            return p + section;
        }
        return 0;
    }

    /**
     * zip_source must be non-null. Only the known static host prefix is rewritten; other URLs pass
     * through unchanged.
     */
    public String prepareZipSource() {
        return zip_source.replace("https://static.example", "https://files.example");
    }
}
