/*
 * Saves a uuid-to-version record and looks one up by uuid.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.ResourceVersion;

public interface ResourceVersionDao {

    void save(ResourceVersion version);


    ResourceVersion findResourceVersion(String uuid);
}
