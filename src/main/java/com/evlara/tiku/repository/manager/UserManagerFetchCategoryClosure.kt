/*
 * Adapts a (data, code, msg) result into two groups and calls block once: categories whose
 * group_id is "-1" go to the subject list, and every other category goes into a map keyed by its
 * group_id. code and msg are ignored.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Category

class UserManagerFetchCategoryClosure(val block: (subject: List<Category>, concept: Map<String, List<Category>>) -> Unit) :
    (List<Category>?, Int, String) -> Unit {
    override fun invoke(data: List<Category>?, code: Int, msg: String) {
        // A null list still calls block, with an empty list and an empty map.
        if (data == null) block(listOf(), mapOf())
        else {
            val subject = mutableListOf<Category>()
            val concept = mutableMapOf<String, MutableList<Category>>()
            for (cat in data) {
                // group_id "-1" marks a top-level subject; anything else is grouped under its parent
                if (cat.group_id == "-1") {
                    subject.add(cat)
                } else {
                    if (concept.containsKey(cat.group_id).not())
                        concept[cat.group_id] = mutableListOf()
                    concept[cat.group_id]?.add(cat)
                }
            }
            block(subject, concept)
        }
    }

}
