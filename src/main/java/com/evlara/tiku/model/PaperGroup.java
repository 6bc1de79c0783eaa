/*
 * Holds one group of questions in a paper: title, description, type code and its sections.
 * getQuestionTitle prefers the explicit title, and otherwise maps the type code to a label.
 * generateAnswerResult turns the group's selected options into a JSON object keyed by section
 * position. getItemType puts groups with a description into a separate list layout.
 */
package com.evlara.tiku.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaperGroup implements Serializable, MultiItemEntity {

    /**
     * These are plain static ints, not constants, so any code can reassign them.
     */
    public static int TYPE_DESC = 1;
    public static int TYPE_DEFAULT = 0;
    public String uuid;
    public String title;
    public String desc;
    public List<PaperSection> section = new ArrayList<>();

    public String getQuestionTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // Fallback labels: 1 single choice, 2 multiple choice, 3 short answer, 4 cloze, 6 reading
        // comprehension. Type 5 and any other code get the generic question-stem label.
        return type == 1 ? "单选" : type == 2 ? "多选" : type == 3 ? "简答题" : type == 4 ? "完型填空" : type == 6 ? "阅读理解" : "题干";
    }

    public int type;


    //题组答案结果格式为{"section_1":"A","section_2":"C"}，每题只取第一个选中项
    public String generateAnswerResult() {
        JSONObject jsob = new JSONObject();
        for (int j = 0; j < section.size(); j++) {
            PaperSection sectionItem = section.get(j);
            if (!sectionItem.hasUserOption()) continue;
            // Takes the first element that the iterator over userAnswerSet yields, uses it as an
            // index into option, and records that option's data.
            Integer any = sectionItem.userAnswerSet.iterator().next();
            try {
                // Keys count from 1 by position in this group: with sections 0 and 2 answered, the
                // keys are section_1 and section_3. Unanswered sections leave gaps.
                jsob.put("section_" + (j + 1), sectionItem.option.get(any).data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsob.toString();
    }

    @Override
    public int getItemType() {
        return !TextUtils.isEmpty(desc) ? TYPE_DESC : TYPE_DEFAULT;
    }
}
