/*
 * Declares storage operations on Document records: delete one by uid and uuid, fetch lists by uid
 * (one of them also by category), and save one.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.Document;

import java.util.List;

public interface DocumentDao {
    public void deleteDocument(final String uid, final String uuid);

    public List<Document> fetchDocument(final String uid);

    public List<Document> fetchMeDocument(final String uid);

    public List<Document> fetchSpecialDocument(final int category, final String uid);

    public void save(final Document item);
}
